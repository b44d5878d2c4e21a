/*
 * The pay-point table (assets/ixderia/payinfo.xml) is a DES-encrypted resource that this code hides
 * from a reader. Its decoder is deliberately NOT part of this build and no plain table is shipped:
 * DesHelpe refuses, so Convert's pay-point lookups give their not-found values.
 */
package com.privivex.xml;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;

public class DESCrypto {
	public DESCrypto(Activity activity) {
	}

	/** @throws IOException always: the decoder is not part of this build */
	public InputStream DesHelpe(InputStream in) throws IOException {
		throw new IOException("the pay-point table's decoder is not part of this build");
	}
}
