/*
 * Intent that opens PreviewPhotoActivity. It carries the photo paths under "extra_photos" and the
 * starting position under "extra_current_item". Any reader of these extras must use the same key
 * strings.
 */
package net.dortelio.colorgril.image;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class PreviewPhotoIntent extends Intent {

  public PreviewPhotoIntent(Context packageContext) {
    super(packageContext, PreviewPhotoActivity.class);
  }

  public void setPhotoPaths(ArrayList<String> photoPaths) {
    putStringArrayListExtra("extra_photos", photoPaths);
  }

  public void setCurrentItem(int currentItem) {
    putExtra("extra_current_item", currentItem);
  }
}
