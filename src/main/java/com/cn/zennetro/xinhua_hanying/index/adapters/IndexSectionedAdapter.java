/*
 * Wraps a base adapter and inserts header rows, keeping a map from each header's position in the
 * combined list to its Section. Positions are translated both ways by counting the headers at or
 * before them, and view types are shifted up by one so that 0 is free for headers. Full data
 * changes of the base adapter are passed on, and on a GridLayoutManager each header spans the
 * whole row. firstPosition is kept in base positions, so setSections must be called again whenever
 * the base items shift.
 */
package com.cn.zennetro.xinhua_hanying.index.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 给基础适配器加分组标题：每个 Section 在其 firstPosition（基础适配器中的位置）前插入一行标题，
 * 标题行在网格中占满一行。基础适配器收到的位置仍是它自己的位置。
 */
public class IndexSectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Base view types are shifted up by one, so the base adapter's own type 0 never collides with
     * this.
     */
    private static final int SECTION_TYPE = 0;

    private final Context context;
    private final int sectionLayout;
    private final int textId;
    private final int sumId;
    private final RecyclerView.Adapter baseAdapter;
    // key: 标题行在本适配器中的位置
    private final SparseArray<Section> sections = new SparseArray<>();

    public static class Section {
        int firstPosition;
        /**
         * Filled in by setSections; it is also the key under which the section is stored.
         */
        int sectionedPosition;
        String title;
        /**
         * Shown next to the title; it plays no part in position math.
         */
        int count;

        public Section(int firstPosition, String title, int count) {
            this.firstPosition = firstPosition;
            this.title = title;
            this.count = count;
        }
    }

    public IndexSectionedAdapter(Context context, int sectionLayout, int textId, int sumId,
                                 RecyclerView recyclerView, RecyclerView.Adapter baseAdapter) {
        this.context = context;
        this.sectionLayout = sectionLayout;
        this.textId = textId;
        this.sumId = sumId;
        this.baseAdapter = baseAdapter;
        // Passes the base adapter's full data-set changes on as this adapter's own, so the headers
        // redraw with the items.
        baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
        // The full-row span applies only on a grid; the layout manager must be set before this
        // constructor runs, or headers take a single cell.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isSectionHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Sorts the given array in place, so the order of the caller's array changes.
     */
    public void setSections(Section[] newSections) {
        sections.clear();
        Arrays.sort(newSections, new Comparator<Section>() {
            @Override
            public int compare(Section a, Section b) {
                return Integer.compare(a.firstPosition, b.firstPosition);
            }
        });
        for (int i = 0; i < newSections.length; i++) {
            // Each earlier header pushes this one down by one: sections at base positions 0, 4 and
            // 9 get header positions 0, 5 and 11.
            newSections[i].sectionedPosition = newSections[i].firstPosition + i;
            // append suits keys added in ascending order, which the sort above ensures.
            sections.append(newSections[i].sectionedPosition, newSections[i]);
        }
        notifyDataSetChanged();
    }

    public boolean isSectionHeaderPosition(int position) {
        return sections.get(position) != null;
    }

    /**
     * 基础适配器中的位置换算成本适配器中的位置
     */
    public int positionToSectionedPosition(int position) {
        // Counts the sections that start at or before the position: with first positions 0, 4 and
        // 9, base position 6 has two before it and becomes 8.
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).firstPosition > position) {
                break;
            }
            offset++;
        }
        return position + offset;
    }

    private int sectionedPositionToPosition(int sectionedPosition) {
        // Subtracts one per header at or before the position: with header keys 0, 5 and 11,
        // combined position 8 becomes 8 - 2 = 6. It is only called for positions that are not
        // headers.
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.keyAt(i) > sectionedPosition) {
                break;
            }
            offset--;
        }
        return sectionedPosition + offset;
    }

    @Override
    public int getItemCount() {
        // The total is the base items plus one row per section.
        return baseAdapter.getItemCount() + sections.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers get type 0; base types are shifted up by one here and shifted back in
        // onCreateViewHolder.
        return isSectionHeaderPosition(position) ? SECTION_TYPE
                : baseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = LayoutInflater.from(context).inflate(sectionLayout, parent, false);
            return new SectionViewHolder(view, textId, sumId);
        }
        return baseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeaderPosition(position)) {
            // The count is turned into text with String.valueOf, because setText with an int would
            // look it up as a string resource id.
            Section section = sections.get(position);
            ((SectionViewHolder) holder).title.setText(section.title);
            ((SectionViewHolder) holder).sum.setText(String.valueOf(section.count));
        } else {
            // The base adapter binds with its own position, so positions it hands to click
            // listeners are base positions too.
            baseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView sum;

        SectionViewHolder(View view, int textId, int sumId) {
            super(view);
            title = view.findViewById(textId);
            sum = view.findViewById(sumId);
        }
    }
}
