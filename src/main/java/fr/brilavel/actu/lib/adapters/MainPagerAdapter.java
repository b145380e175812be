/*
 * Supplies the two pages of the main pager: news at position 0 and web at position 1. Phone or
 * tablet variants are chosen by the flag given at construction. Both fragments are kept in fields,
 * so setData can push a new Menu into whichever pages exist, and the back key can be forwarded to
 * the web page.
 */
package fr.brilavel.actu.lib.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import fr.brilavel.actu.lib.abstracts.DataInterface;
import fr.brilavel.actu.lib.abstracts.WebNavigationInterface;
import fr.brilavel.actu.lib.data.Menu;
import fr.brilavel.actu.lib.fragments.NewsFragment;
import fr.brilavel.actu.lib.fragments.NewsFragmentTablet;
import fr.brilavel.actu.lib.fragments.WebFragment;

public class MainPagerAdapter extends FragmentPagerAdapter
{
	/**
	 * Fragments are created once and cached, so setData can reach them later. Fragments that the
	 * pager restores come back without getItem, so instantiateItem caches them too.
	 */
	private Fragment mNews;
	private Fragment mWeb;
	private boolean mIsTablet;

	private Menu mMenu;

	public MainPagerAdapter(FragmentManager fm, Menu menu, boolean isTablet)
	{
		super(fm);
		mMenu = menu;
		mIsTablet = isTablet;
	}

	@Override
	public Fragment getItem(int position)
	{
		switch (position)
		{
			case 0:
				if (mNews == null)
				{
					// The tablet flag picks the news fragment class. For the web page, the same
					// flag is passed through as an argument instead.
					if (mIsTablet)
						mNews = NewsFragmentTablet.newInstance(mMenu);
					else
						mNews = NewsFragment.newInstance(mMenu);
				}

				return mNews;

			case 1:
				if (mWeb == null)
				{
					if (mIsTablet)
						mWeb = WebFragment.newInstance(mMenu, true);
					else
						mWeb = WebFragment.newInstance(mMenu, false);
				}

				return mWeb;

			default:
				return null;
		}

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// Any position other than 0 is treated as the web page, which holds because getCount is at
		// most 2.
		if (position == 0)
			mNews = fragment;
		else
			mWeb = fragment;
		return fragment;
	}

	@Override
	public int getCount()
	{
		// Until a menu is set the pager reports zero pages, so it asks for no fragment.
		return mMenu == null ? 0 : 2;
	}
	
	public void setData(Menu data)
	{
		mMenu = data;
		// Pages not yet created are skipped; getItem builds them later from the updated mMenu.
		// Both fragment classes must implement DataInterface for these casts to succeed.
		if (mNews != null)
			((DataInterface) mNews).setData(data);
		if (mWeb != null)
			((DataInterface) mWeb).setData(data);
	}

	public boolean onBackPressed(int position)
	{
		switch (position)
		{
			case 1:
				// Relies on the web page having been instantiated, which holds once page 1 has
				// been shown.
				return ((WebNavigationInterface) mWeb).onBackPressed();

			default:
				// The news page never consumes back, so the caller handles it.
				return false;
		}
	}
}
