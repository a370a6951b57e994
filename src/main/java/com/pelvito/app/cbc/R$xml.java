/*
 * Holds two int constants, sorted by name: 0x7f100000, 0x7f100001.
 */
package com.pelvito.app.cbc;

public final class R$xml {
	private R$xml() {
    }

	public static final int files_path = 0x7f100000;
	public static final int network_security_config = 0x7f100001;

}
