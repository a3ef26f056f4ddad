/*
 * Defines the one-time product with sku codec_h264, giving its text resources and building its
 * status around an H264 toggle.
 */
package valnorel;

import com.hayo.android.app.R;

public class CodecH264Product extends InAppProduct
{
	@Override
	public String getSku() {
		return "codec_h264";
	}

	/**
	 * Preference key for the verification-failed flag kept by Product; the status object stores
	 * its state under its own key.
	 */
	@Override
	protected String getStatusKey() {
		return "h264f";
	}

	@Override protected int getTitleResId() {
		return R.string.label_codec_h264;
	}

	@Override protected int getDescriptionResId() {
		return R.string.label_codec_h264_description;
	}

	@Override public ProductStatus createStatus() {
		return new CodecH264Status(createToggle());
	}

	@Override public StatusToggle createToggle()
	{
		return new CodecH264Toggle();
	}
}
