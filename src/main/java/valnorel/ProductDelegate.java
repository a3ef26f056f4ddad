/*
 * Wraps another ProductItem and forwards every call to it except getFootnote, which returns null
 * whatever the wrapped item would give.
 */
package valnorel;

import android.content.Context;
import android.view.View;

public class ProductDelegate implements ProductItem
{
	/**
	 * Must be non-null, since every forwarded call dereferences it.
	 */
	private ProductItem delegate;

	public ProductDelegate(ProductItem delegate)
	{
		this.delegate = delegate;
	}

	@Override public View.OnClickListener getClickListener()
	{
		return delegate.getClickListener();
	}

	@Override public String getTitle(Context context)
	{
		return delegate.getTitle(context);
	}

	@Override public String getDescription(Context context)
	{
		return delegate.getDescription(context);
	}

	@Override public boolean isAvailable()
	{
		return delegate.isAvailable();
	}

	@Override public String getPurchaseLabel(Context context)
	{
		return delegate.getPurchaseLabel(context);
	}

	@Override public String getFootnote(Context context)
	{
		return null;
	}
}
