/*
 * Orders car type entries by first letter, placing any that contain 我的 ahead of the rest and "#"
 * after them.
 */
package com.zenvonex.teld.app.activity;

import com.zenvonex.teld.app.bean.CarTypeDataModel;

import java.util.Comparator;

class CarTypeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Raw Comparator, so any argument that is not a CarTypeDataModel fails the cast with
        // ClassCastException.
        CarTypeDataModel carType1 = (CarTypeDataModel) o1;
        CarTypeDataModel carType2 = (CarTypeDataModel) o2;
        return compareCarTypes(carType1, carType2);
    }

    public int compareCarTypes(CarTypeDataModel carType1, CarTypeDataModel carType2) {
        // Example: "A" vs "#" returns -1 and "#" vs "B" returns 1, so "#" falls to the end, while
        // two equal special values give 0.
        if (carType1.getFirstLetter()
                .contains("我的") || carType2.getFirstLetter()
                .equals("#")) {
            return carType1.getFirstLetter().equals(carType2.getFirstLetter()) ? 0 : -1;
        } else if (carType1.getFirstLetter()
                .equals("#") || carType2.getFirstLetter()
                .contains("我的")) {
            return 1;
        } else {
            return carType1.getFirstLetter()
                    .compareTo(carType2.getFirstLetter());
        }
    }
}
