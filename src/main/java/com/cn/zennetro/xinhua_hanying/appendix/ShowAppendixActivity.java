/*
 * Renders one bundled PDF asset with PDFView and shows its title and a page counter. onCreate
 * reads the asset path from the "path" intent extra and wires the back button. initView then maps
 * each known asset path to its titled model, sets the title from that map, and starts loading the
 * document. The activity registers itself as the page-change, load and page-error listener, and
 * onPageChanged keeps currentPage and the counter text in step with the viewer.
 */
package com.cn.zennetro.xinhua_hanying.appendix;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.util.HashMap;
import java.util.Map;

public class ShowAppendixActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    private TextView titleView, pageNoView;
    private PDFView pdfView;
    private ImageView backButton;
    private String path;
    private Context context;
    /**
     * Keyed by asset path, so the incoming path extra selects the matching title directly.
     */
    private Map<String, AppendixModel> models = new HashMap<>();
    /**
     * Zero-based page index; it starts at 0 so loading opens the first page, and onPageChanged
     * updates it afterwards.
     */
    private int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_appendix);
        path = getIntent().getStringExtra("path");
        context = this;
        pdfView = findViewById(R.id.pdf_view);
        titleView = findViewById(R.id.tv_show_appendix_title);
        backButton = findViewById(R.id.iv_appendix_show_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initView();
    }

    private void initView() {
        AppendixModel model01 = new AppendixModel();
        model01.setPath("pdfjs/fulu01.pdf");
        model01.setTitle(getResources().getString(R.string.fulu01));

        AppendixModel model02 = new AppendixModel();
        model02.setPath("pdfjs/fulu02.pdf");
        model02.setTitle(getResources().getString(R.string.fulu02));

        AppendixModel model03 = new AppendixModel();
        model03.setPath("pdfjs/fulu03.pdf");
        model03.setTitle(getResources().getString(R.string.fulu03));

        AppendixModel model04 = new AppendixModel();
        model04.setPath("pdfjs/fulu04.pdf");
        model04.setTitle(getResources().getString(R.string.fulu04));

        AppendixModel model05 = new AppendixModel();
        model05.setPath("pdfjs/fulu05.pdf");
        model05.setTitle(getResources().getString(R.string.fulu05));

        AppendixModel model06 = new AppendixModel();
        model06.setPath("pdfjs/fulu06.pdf");
        model06.setTitle(getResources().getString(R.string.fulu06));

        AppendixModel model07 = new AppendixModel();
        model07.setPath("pdfjs/fulu07.pdf");
        model07.setTitle(getResources().getString(R.string.fulu07));

        AppendixModel model08 = new AppendixModel();
        model08.setPath("pdfjs/fulu08.pdf");
        model08.setTitle(getResources().getString(R.string.fulu08));

        AppendixModel model09 = new AppendixModel();
        model09.setPath("pdfjs/fulu09.pdf");
        model09.setTitle(getResources().getString(R.string.fulu09));

        AppendixModel model10 = new AppendixModel();
        model10.setPath("pdfjs/fulu10.pdf");
        model10.setTitle(getResources().getString(R.string.fulu10));

        models.put("pdfjs/fulu01.pdf",model01);
        models.put("pdfjs/fulu02.pdf",model02);
        models.put("pdfjs/fulu03.pdf",model03);
        models.put("pdfjs/fulu04.pdf",model04);
        models.put("pdfjs/fulu05.pdf",model05);
        models.put("pdfjs/fulu06.pdf",model06);
        models.put("pdfjs/fulu07.pdf",model07);
        models.put("pdfjs/fulu08.pdf",model08);
        models.put("pdfjs/fulu09.pdf",model09);
        models.put("pdfjs/fulu10.pdf",model10);

        // The lookup uses the same string that is loaded below, so the title and the document come
        // from one key.
        titleView.setText(models.get(path).getTitle());

        // Loads from the app's assets using the path extra, with a spacing of 10 between pages and
        // annotation rendering turned on.
        pdfView.fromAsset(path)
                .defaultPage(currentPage)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .spacing(10)
                .onPageError(this)
                .load();

        // The counter view is assigned in the same onCreate pass; onPageChanged writes to it on
        // every page change.
        pageNoView = findViewById(R.id.tv_page_no);
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onPageError(int page, Throwable t) {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        currentPage = page;
        // Converts the zero-based page to one-based for display, e.g. page 0 of 12 shows 1/12; the
        // int addition happens first because + groups left to right before the string joins in.
        pageNoView.setText(currentPage + 1 + "/" + pageCount);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen as the application's current activity whenever it resumes.
        MyApplication.getInstance().setCurrentActivity(this);
    }
}
