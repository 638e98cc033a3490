// Stand-in for Android-PickerView's com.contrarywind.interfaces.IPickerViewData (not served by a
// registry): the text a picker wheel shows for an item.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
