/*
 * Shows a PDF that is downloaded from a URL given in the fragment arguments. onViewCreated reads
 * the URL and the optional title, wires the update button to start a download, and clicks it at
 * once. Each attempt creates a RemotePDFViewPager that reports back to this fragment as its
 * DownloadFile.Listener. onSuccess builds a PDFPagerAdapter over the downloaded file and swaps the
 * retry panel for the pager, while onFailure does the reverse and shows the error message. The
 * adapter is closed in onDestroy.
 */
package com.alberix.huilaidian.merchant.fragments.common

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import es.voghdev.pdfviewpager.library.RemotePDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.remote.DownloadFile
import es.voghdev.pdfviewpager.library.util.FileUtil

class PdfViewFragment:BaseFragment(), DownloadFile.Listener {
    override fun layoutResId(): Int = R.layout.pdf_view_fragment

    private var remotePDFViewPager : RemotePDFViewPager? = null
    private var adapter : PDFPagerAdapter? = null

    /**
     * Progress is ignored; only the loading indicator from showLoading covers the download.
     */
    override fun onProgressUpdate(progress: Int, total: Int) {

    }

    override fun onSuccess(url: String?, destinationPath: String?) {
        dismissLoading()
        // The callback can arrive after the view is gone, so it returns early then, after the
        // loading indicator has already been dismissed.
        val root = view ?: return
        // Opens the downloaded file by the name derived from the URL, not by destinationPath.
        adapter = PDFPagerAdapter(requireContext(), FileUtil.extractFileNameFromURL(url))
        remotePDFViewPager?.adapter = adapter
        root.findViewById<LinearLayout>(R.id.line_update).visibility = View.GONE
        remotePDFViewPager?.visibility = View.VISIBLE
    }

    override fun onFailure(e: Exception?) {
        dismissLoading()
        val root = view ?: return
        root.findViewById<LinearLayout>(R.id.line_update).visibility = View.VISIBLE
        remotePDFViewPager?.visibility = View.GONE
        root.findViewById<TextView>(R.id.tv_error).text = e?.message
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the adapter's hold on the PDF file; it is null if no download ever succeeded.
        adapter?.close()
        adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = requireArguments()
        val pdfViewFragmentArgs = PdfViewFragmentArgs.fromBundle(bundle)
        val url = pdfViewFragmentArgs.pdfUrl
        toolbar?.let {
            it.init {
                // Uses a fixed default title when the arguments give none.
                title = pdfViewFragmentArgs.title ?: "商户电子协议"
            }
        }

        view.findViewById<Button?>(R.id.update)?.onClick {
            setDownloadButtonListener(url)
        }
        // Start the first download right away
        view.findViewById<Button?>(R.id.update)?.performClick()

    }

    private fun setDownloadButtonListener(url:String) {
        showLoading(true)
        // Passing this makes the fragment receive the download callbacks for this attempt.
        remotePDFViewPager = RemotePDFViewPager(requireContext(), url, this)
        // The adapter is still null on the first attempt, until onSuccess creates one.
        remotePDFViewPager?.adapter = adapter
        // The pager is added to remote_pdf_root at full width and wrap-content height.
        requireView().findViewById<FrameLayout?>(R.id.remote_pdf_root)?.addView(remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
