/*
 * Binds an array of trophy characters to list rows and shows each one as earned or unearned. It
 * decides this by testing the trophy's id against a bit mask and by comparing the current XP with
 * the trophy's minimum. The constructor takes the array, the mask and the XP once. getView then
 * inflates or recycles a row, fills its cached views from resources looked up by name, and picks a
 * background from the row's position so the rows read as one striped block.
 */
package com.ralsavo.android.babyadopterholidays;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralsavo.android.babyadopter.entities.TrophyCharacter;

public class TrophyCharacterListAdapter extends BaseAdapter {

	/**
	 * Rows follow this array's order. getCount, getItem and getItemId all index it directly, so a
	 * position must lie in 0..length-1.
	 */
	private TrophyCharacter[] trophyCharacterList;
	private Resources res;
	private LayoutInflater inflater = null;
	/**
	 * Mask of earned trophies. A trophy counts as earned when its id shares at least one set bit
	 * with this value.
	 */
	private long bitWiseVal = 0;

	private int currentXp = 0;

	public TrophyCharacterListAdapter(TrophyCharacter[] trophyCharacterArray, long trophyStatus, int xp) {
		trophyCharacterList = trophyCharacterArray;
		res = MyApp.getContext().getResources();
		bitWiseVal = trophyStatus;
		currentXp = xp;

		inflater = (LayoutInflater) MyApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return trophyCharacterList.length;
	}

	public Object getItem(int position) {
		return trophyCharacterList[position];
	}

	public long getItemId(int position) {
		return trophyCharacterList[position].getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		ViewHolder holder;

		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// children are looked up once. A recycled row gets the same holder back from its tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.trophycharacter, parent, false);

			holder = new ViewHolder();
			holder.imgTrophyCharacter = (ImageView) vi.findViewById(R.id.imgTrophyCharacter);
			holder.lblTrophyCharacterName = (TextView) vi.findViewById(R.id.lblTrophyCharacterName);
			holder.lblTrophyCharacterDescription1 = (TextView) vi
					.findViewById(R.id.lblTrophyCharacterDescription1);
			holder.lblTrophyCharacterDescription2 = (TextView) vi
					.findViewById(R.id.lblTrophyCharacterDescription2);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// Setting all values in listview
		TrophyCharacter trophyCharacter = trophyCharacterList[position];

		// Any exception in this block is swallowed, so labels not yet set keep what the recycled
		// row showed before.
		try {
			// Example: id 4 with mask 6 (binary 110) gives 4 & 6 = 4, so the row is earned. With
			// mask 3 it gives 0, and the row shows the unearned egg.
			if ((trophyCharacter.getId() & bitWiseVal) == 0) {
				// Unearned
				String unearnedDrawableName = "egg" + trophyCharacter.getContainerType().getValue() + "_0";
				String descriptionName = "egg" + trophyCharacter.getContainerType().getValue();

				// getIdentifier returns 0 for an unknown name, and the resource lookups that
				// follow then throw, which the catch absorbs.
				int idDrawable = res.getIdentifier(unearnedDrawableName, "drawable", MyApp.getContext()
						.getPackageName());
				Drawable imageDrawable = ContextCompat.getDrawable(MyApp.getContext(), idDrawable);

				holder.imgTrophyCharacter.setImageDrawable(imageDrawable);
				holder.imgTrophyCharacter.setFocusable(true);
				holder.imgTrophyCharacter.setTag(trophyCharacter.getId());

				int idDescription = res.getIdentifier(descriptionName, "string", MyApp.getContext()
						.getPackageName());
				holder.imgTrophyCharacter.setContentDescription(res.getString(idDescription));

				holder.lblTrophyCharacterName.setText(trophyCharacter.getHumanName());

				// At or above the minimum XP the label is cleared and coloured green. Below it the
				// row reads as locked in red.
				if (currentXp >= trophyCharacter.getMinimumXp()) {
					holder.lblTrophyCharacterDescription1.setText("");
					holder.lblTrophyCharacterDescription1.setTextColor(ContextCompat.getColor(MyApp.getContext(), R.color.green));
				} else {
					holder.lblTrophyCharacterDescription1.setText(res.getString(R.string.locked));
					holder.lblTrophyCharacterDescription1.setTextColor(ContextCompat.getColor(MyApp.getContext(), R.color.red));
				}

				holder.lblTrophyCharacterDescription2.setText(String.format(res.getString(R.string.minkarmax), trophyCharacter
						.getMinimumXp()));

			} else {
				// Unlocked
				String earnedDrawableName = "trophycharacter" + trophyCharacter.getId() + "_0";
				String descriptionName = "trophy" + trophyCharacter.getId() + "name";

				int idDrawable = res.getIdentifier(earnedDrawableName, "drawable", MyApp.getContext()
						.getPackageName());
				Drawable imageDrawable = ContextCompat.getDrawable(MyApp.getContext(), idDrawable);

				holder.imgTrophyCharacter.setImageDrawable(imageDrawable);
				holder.imgTrophyCharacter.setFocusable(true);
				holder.imgTrophyCharacter.setTag(trophyCharacter.getId());

				int idDescription = res.getIdentifier(descriptionName, "string", MyApp.getContext()
						.getPackageName());
				holder.imgTrophyCharacter.setContentDescription(res.getString(idDescription));

				holder.lblTrophyCharacterName.setText(trophyCharacter.getHumanName());

				// Earned rows reuse the name string as the first description and clear the second
				// label, so no XP text is left from a recycled row.
				holder.lblTrophyCharacterDescription1.setText(res.getString(idDescription));
				holder.lblTrophyCharacterDescription1.setTextColor(ContextCompat.getColor(MyApp.getContext(), R.color.black));
				holder.lblTrophyCharacterDescription2.setText("");
			}
		} catch (Exception ex) {
			// trophy character does not exist!?!?
		}

		// Even rows use the alternate backgrounds
		boolean even = (position % 2) == 0;

		// With three rows, position 0 uses first_row_bg, 1 uses gradient_bg and 2 (even, last)
		// uses last_row_bg_alt.
		if (trophyCharacterList.length == 1) {
			vi.setBackgroundResource(R.layout.border_radius_bg);

		} else if (position == 0) {
			vi.setBackgroundResource(R.layout.first_row_bg);

		} else if (position == (trophyCharacterList.length - 1)) {
			if (even) {
				vi.setBackgroundResource(R.layout.last_row_bg_alt);
			} else {
				vi.setBackgroundResource(R.layout.last_row_bg);
			}

		} else if (even) {
			vi.setBackgroundResource(R.layout.gradient_bg_alt);

		} else {
			vi.setBackgroundResource(R.layout.gradient_bg);
		}

		return vi;
	}

	/**
	 * Holds one row's four child views so a recycled row needs no further findViewById calls.
	 */
	public class ViewHolder {
		public ImageView imgTrophyCharacter;
		public TextView lblTrophyCharacterName;
		public TextView lblTrophyCharacterDescription1;
		public TextView lblTrophyCharacterDescription2;
	}
}
