/*
 * Spinner adapter that fixes AbstractSpinerAdapter's item type to CustemObject and only passes the
 * context up.
 */
package com.lorretro.qdw.view.spinner;

import android.content.Context;

/**
 * @className: CustemSpinerAdapter
 * @classDescription: 易选框适配器
 */
public class CustemSpinerAdapter extends AbstractSpinerAdapter<CustemObject> {
	public CustemSpinerAdapter(Context context) {
		super(context);
	}
}
