// Stand-in for android-pdf-viewer's OnPageChangeListener (see PDFView in this folder).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** page is zero-based. */
    void onPageChanged(int page, int pageCount);
}
