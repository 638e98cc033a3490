/*
 * Shows a scrolling list of ten appendix PDFs and opens the chosen one in ShowAppendixActivity.
 * onCreate inflates the layout, then initView builds the model list and attaches the adapter. Only
 * after that does setListeners register click handlers, because it dereferences the adapter that
 * initView created. A tap passes the selected model's asset path as the "path" extra, which
 * ShowAppendixActivity uses both to load the file and to look up its title.
 */
package com.cn.zennetro.xinhua_hanying.appendix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AppendixActivity extends BaseActivity {
    private ImageView backButton;
    private RecyclerView recyclerView;
    private AppendixAdapter adapter;
    /**
     * Backing list shared with AppendixAdapter by reference; the item-click handler indexes it
     * with the adapter position, so its order must match the rows on screen.
     */
    private List<AppendixModel> models = new ArrayList<>();
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appendix);
        context = this;
        initView();
        setListeners();
    }

    private void initView() {
        backButton = findViewById(R.id.iv_appendix_back);
        recyclerView = findViewById(R.id.rv_appendix);

        // Each entry pairs an asset path under pdfjs/ with a title string resource;
        // ShowAppendixActivity keys its title lookup by these exact path strings, so the two lists
        // have to stay in step.
        AppendixModel model01 = new AppendixModel();
        model01.setPath("pdfjs/fulu01.pdf");
        model01.setTitle(getResources().getString(R.string.fulu01));
        models.add(model01);

        AppendixModel model02 = new AppendixModel();
        model02.setPath("pdfjs/fulu02.pdf");
        model02.setTitle(getResources().getString(R.string.fulu02));
        models.add(model02);

        AppendixModel model03 = new AppendixModel();
        model03.setPath("pdfjs/fulu03.pdf");
        model03.setTitle(getResources().getString(R.string.fulu03));
        models.add(model03);

        AppendixModel model04 = new AppendixModel();
        model04.setPath("pdfjs/fulu04.pdf");
        model04.setTitle(getResources().getString(R.string.fulu04));
        models.add(model04);

        AppendixModel model05 = new AppendixModel();
        model05.setPath("pdfjs/fulu05.pdf");
        model05.setTitle(getResources().getString(R.string.fulu05));
        models.add(model05);

        AppendixModel model06 = new AppendixModel();
        model06.setPath("pdfjs/fulu06.pdf");
        model06.setTitle(getResources().getString(R.string.fulu06));
        models.add(model06);

        AppendixModel model07 = new AppendixModel();
        model07.setPath("pdfjs/fulu07.pdf");
        model07.setTitle(getResources().getString(R.string.fulu07));
        models.add(model07);

        AppendixModel model08 = new AppendixModel();
        model08.setPath("pdfjs/fulu08.pdf");
        model08.setTitle(getResources().getString(R.string.fulu08));
        models.add(model08);

        AppendixModel model09 = new AppendixModel();
        model09.setPath("pdfjs/fulu09.pdf");
        model09.setTitle(getResources().getString(R.string.fulu09));
        models.add(model09);

        AppendixModel model10 = new AppendixModel();
        model10.setPath("pdfjs/fulu10.pdf");
        model10.setTitle(getResources().getString(R.string.fulu10));
        models.add(model10);

        // The linear layout manager gives a single vertical column, one row per model, in list
        // order.
        adapter = new AppendixAdapter(context, models);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The position comes from the holder's layout position at click time, e.g. tapping
                // the third row yields 2 and opens pdfjs/fulu03.pdf.
                AppendixModel model = models.get(position);
                Intent intent = new Intent(context, ShowAppendixActivity.class);
                intent.putExtra("path", model.getPath());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity each time it returns to the
        // foreground, not only on first creation.
        MyApplication.getInstance().setCurrentActivity(this);
    }
}
