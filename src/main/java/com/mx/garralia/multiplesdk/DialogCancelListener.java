package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	
	private MxWebClientView owner;
	
	DialogCancelListener(MxWebClientView webClientView) {
		owner = webClientView;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		MxWebClientView.access$800(owner);
		MxWebClientView.access$900(owner);
		MxWebClientView.access$1000(owner);
		MxWebClientView.access$1100(owner);
	}

}
