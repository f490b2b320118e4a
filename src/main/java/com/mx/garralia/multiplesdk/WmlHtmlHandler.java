/*
 * Receives content sniffed from a WML page and reloads it into the owner's web view as HTML. It
 * acts only while a WML URL is set, and the web view's tag marks that the content has already been
 * reloaded this way.
 */
package com.mx.garralia.multiplesdk;

import android.text.TextUtils;

import com.mx.cyvonor.WmlSnifferListener;

import java.io.UnsupportedEncodingException;

final class WmlHtmlHandler implements WmlSnifferListener {

	private MxWebClientView owner;
	
	WmlHtmlHandler(MxWebClientView owner) {
		this.owner = owner;
	}
	
	@Override
    public final void onSniffed(String content) {

        if (!TextUtils.isEmpty(MxWebClientView.wmlUrl)) {
            // Any tag on the web view stops the reload, so a page is converted at most once until
            // the tag is cleared.
            if (owner.webView.getTag() != null) {
                return;
            }

            if (owner.webView.getTag() != null
                    && owner.webView.getTag().equals(
                            "&_gate_=_wml_")) {
                // already reloaded the content as html
                return;
            }

          
            String replaced = content.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
            
            try {
                replaced = replaced.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
                // The text is reread as UTF-8 from its Latin-1 bytes; if that charset is
                // unsupported, the unconverted text is still loaded.
                replaced = new String(replaced.getBytes("latin1"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            
            // The tag is set before loading, so any later sniff returns early.
            owner.webView.setTag("&_gate_=_wml_");
            owner.webView.loadDataWithBaseURL(owner.webView.getUrl(), replaced,
                    "text/html", "utf-8", owner.webView.getUrl());
            
        }
    }
}
