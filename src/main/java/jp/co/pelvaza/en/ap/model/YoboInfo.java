package jp.co.pelvaza.en.ap.model;

import java.util.List;

/**
 * 予備情報: the spare images (at most two, resized).
 */
public class YoboInfo {
	/**
	 * Stored by reference; this class neither copies the list nor checks its size.
	 */
	private List<byte[]> images;

	public List<byte[]> getImages() {
		return images;
	}
	public void setImages(List<byte[]> images) {
		this.images = images;
	}
}
