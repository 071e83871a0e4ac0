// Stand-in for the PDF viewer library's scroll handle type, for running here.
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
