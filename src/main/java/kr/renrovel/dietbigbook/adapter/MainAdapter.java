/*
 * Supplies the main pager's pages, choosing each position's fragment class from the content-type
 * table in CommonGlobal. Content and goods pages receive a category number and their menu position
 * as arguments. Type 2 yields a favorites page with no arguments. The page count is fixed, and
 * every fragment is reported as changed, so the pager rebuilds its pages when notified.
 */
package kr.renrovel.dietbigbook.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import kr.renrovel.dietbigbook.common.CommonGlobal;
import kr.renrovel.dietbigbook.fragment.ContentsMain;
import kr.renrovel.dietbigbook.fragment.FavoMain;
import kr.renrovel.dietbigbook.fragment.GoodsMain;

public class MainAdapter extends FragmentPagerAdapter {
	
	Fragment currentFragment;
	
	public MainAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;
		
		// Positions outside 0..3 return null. getCount is fixed at MAX_PAGE.
		if (position >= 0 && CommonGlobal.MAX_PAGE > position) {
			
			Bundle args = new Bundle();
			
			int nSendType = 0;
			
			// Type 0 builds a contents page, type 1 a goods page and type 2 a favorites page. Any
			// other type leaves currentFragment as the fragment created last, or null if none has
			// been created.
			switch(CommonGlobal.MENU_CONTENT_TYPE[position]) {
			case 0:
				currentFragment = new ContentsMain();
				
				// The category is the sum of the sub-menu counts of all earlier positions. For
				// example, with HEADER_SUB_MENU_TYPE starting {3, 2}, position 2 gets "5" and
				// position 0 gets "0".
				for(int i=0; i<position; i++) {
					nSendType += CommonGlobal.HEADER_SUB_MENU_TYPE[i]; 
				}
				
				args.putString("category", String.valueOf(nSendType));
				args.putInt("main_menu_position", position);
				currentFragment.setArguments(args);
				break;
			case 1:
				currentFragment = new GoodsMain();
				
				for(int i=0; i<position; i++) {
					nSendType += CommonGlobal.HEADER_SUB_MENU_TYPE[i]; 
				}
				
				args.putString("category", String.valueOf(nSendType));
				args.putInt("main_menu_position", position);
				currentFragment.setArguments(args);
				break;
			case 2:
				currentFragment = new FavoMain();
				break;
			default:
				break;
			}
			
			fragment = currentFragment; 
			
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		return CommonGlobal.MAX_PAGE;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged discard and recreate every page instead of
		// keeping the existing fragments.
		return POSITION_NONE;
	}
	
}
