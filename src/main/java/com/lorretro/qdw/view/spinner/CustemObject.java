/*
 * Spinner item whose displayed text is the data field, returned by toString and empty by default.
 */
package com.lorretro.qdw.view.spinner;

/**
 * @className: CustemObject
 * @classDescription: Spinner选择器的自定义类,将Object转化成String
 */
public class CustemObject {
	public String data = "";

	@Override
	public String toString() {
		return data;
	}
}
