// Stand-in for android-pdf-viewer's OnPageErrorListener (see PDFView in this folder).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
