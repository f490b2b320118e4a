/*
 * Starts downloading an image under the name typed in the save dialog, using the image URL as the
 * download address.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mx.garralia.download.DownloadUtils;

final class SaveImageClickListener implements DialogInterface.OnClickListener {

	private EditText nameInput;
	private String defaultName, imageUrl;
	private MxWebClientView owner;

	SaveImageClickListener(MxWebClientView webClientView, EditText nameEditText, String defaultNameString, String imageUrlString) {
		owner = webClientView;
		nameInput = nameEditText;
		defaultName = defaultNameString;
		imageUrl = imageUrlString;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		 String imageName = nameInput.getText().toString();
         // An empty name falls back to the default, and the name is then sanitized and given a
         // .jpg suffix, e.g. typing holiday saves as holiday.jpg if sanitizing leaves it
         // unchanged.
         if (imageName.equals("")) {
        	 imageName = defaultName;
         }
         DownloadUtils.startDownload(owner.getMxActivity(), imageUrl,null, imageUrl, null, -1L, false, false, MxWebClientView.sanitizeFileName(imageName) + ".jpg");
	}

}
