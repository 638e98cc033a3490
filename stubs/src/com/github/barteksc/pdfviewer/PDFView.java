// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.PDFView, a PDF renderer: the served
// library needs Android-only native pdfium, which no JVM here can load. This plain view renders
// nothing. It reads the PDF asset, counts its pages and reports the page count and the page shown
// to the listeners, after the caller's setup, on the main thread as the real view does.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    /** A page object: "/Type /Page" not followed by "s" (that is the page tree). */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public class Configurator {
        private final String assetName;
        private int defaultPage;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnPageErrorListener onPageError;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        /** Annotations are drawn by the renderer, which this stand-in has not. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        /** Space between pages, in dp; nothing is drawn here. */
        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        public void load() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    int pageCount;
                    try {
                        // Pages are counted by matching page objects in the file's bytes, while
                        // the library asks pdfium.
                        pageCount = countPages(readAsset());
                    } catch (IOException e) {
                        // A failed read of the asset goes to onPageError here; the library reports
                        // a load failure to its OnErrorListener, set with onError, which this stub
                        // lacks.
                        if (onPageError != null) {
                            onPageError.onPageError(defaultPage, e);
                        }
                        return;
                    }
                    int currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
                    if (onLoad != null) {
                        onLoad.loadComplete(pageCount);
                    }
                    if (onPageChange != null) {
                        onPageChange.onPageChanged(currentPage, pageCount);
                    }
                }
            });
        }

        private String readAsset() throws IOException {
            try (InputStream in = getContext().getAssets().open(assetName)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
            }
        }
    }

    static int countPages(String pdf) {
        int count = 0;
        Matcher m = PAGE.matcher(pdf);
        while (m.find()) {
            count++;
        }
        return count;
    }
}
