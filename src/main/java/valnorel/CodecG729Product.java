/*
 * Defines the one-time product with sku codec_g729, giving its text resources and building its
 * status around a G729 toggle.
 */
package valnorel;

import com.hayo.android.app.R;

public class CodecG729Product extends InAppProduct
{
	@Override
	public String getSku() {
		return "codec_g729";
	}

	/**
	 * Preference key for the verification-failed flag kept by Product; the status object stores
	 * its state under its own key.
	 */
	@Override protected String getStatusKey() {
		return "g729f";
	}

	@Override protected int getTitleResId() {
		return R.string.label_codec_g729;
	}

	@Override protected int getDescriptionResId() {
		return R.string.label_codec_g729_description;
	}

	@Override public ProductStatus createStatus() {
		return new CodecG729Status(createToggle());
	}

	@Override public StatusToggle createToggle() {
		return new CodecG729Toggle();
	}
}
