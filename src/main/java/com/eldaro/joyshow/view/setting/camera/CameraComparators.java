/*
 * Orders CameraOpenParam objects by numeric start time, through a raw Comparator that hands off to
 * a typed helper.
 */
package com.eldaro.joyshow.view.setting.camera;

import com.eldaro.joyshow.bean.CameraOpenParam;

import java.util.Comparator;

public class CameraComparators {

    public static class StartTimeComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            // An argument that is not a CameraOpenParam throws ClassCastException, and a start
            // time that is not a decimal int makes parseInt throw NumberFormatException.
            return compareStartTm((CameraOpenParam) lhs, (CameraOpenParam) rhs);
        }

        /**
         * Orders by start time parsed as an int; equal times compare as equal.
         */
        public int compareStartTm(CameraOpenParam lhs, CameraOpenParam rhs) {
            return Integer.compare(Integer.parseInt(lhs.getStartTm()), Integer
                    .parseInt(rhs.getStartTm()));
        }
    }
}
