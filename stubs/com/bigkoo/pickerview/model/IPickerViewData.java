package com.bigkoo.pickerview.model;

/**
 * Stand-in for the picker library's item interface: an item that implements it is shown in a
 * wheel by this text instead of its toString().
 */
public interface IPickerViewData {
    String getPickerViewText();
}
