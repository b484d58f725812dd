/*
 * Item type contract: getType picks the view class, and TYPE_COUNT sizes the adapter's pool of
 * view types.
 */
package com.ralvedex.doctor.Main.picture;

public interface PictureItem {
	public static final int TYPE_COUNT = 5;
	public byte getType();

}
