/*
 * Converts dip or sp to whole pixels by multiplying by the system density or scaled density and
 * rounding. The metrics are read once, when the class loads; for example, density 2.0 turns 10.5
 * dip into round(21.0) = 21.
 */
package com.lorretro.qdw.view.slidetextview;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * @className: PixValue
 * @classDescription: 单位转换类
 */
public enum PixValue {
    dip {
        @Override
        public int valueOf(float value) {
            return Math.round(m.density * value);
        }
    },
    sp {
        @Override
        public int valueOf(float value) {
            return Math.round(m.scaledDensity * value);
        }
    };

    public static DisplayMetrics m = Resources.getSystem().getDisplayMetrics();

    //按照指定单位转换
    public abstract int valueOf(float value);
}
