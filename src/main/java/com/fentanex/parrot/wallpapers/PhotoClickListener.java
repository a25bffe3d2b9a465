/*
 * Receives the position of the photo the user has selected.
 */
package com.fentanex.parrot.wallpapers;

public interface PhotoClickListener
{
    void onPhotoSelected(int position);
}
