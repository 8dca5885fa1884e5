/*
 * Flattens a list of groups, each with its own subitems, into the single sequence of positions a
 * ListView reads. Each group takes one row, followed by one row per subitem. An empty group takes
 * one row plus an optional placeholder row, or no rows at all, according to two flags. getCount,
 * getItemType and getItem each walk the groups in the same order to map a position. getView sends
 * each position to one of three hooks that a subclass overrides to build the row views.
 */
package cz.dallavex.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter<Group, Subitem> extends BaseAdapter {
	
	/**
	 * The ordinals are the view type ids handed to the ListView, so their order matters, and
	 * getViewTypeCount counts these values.
	 */
	public enum ItemType { GROUP, SUBITEM, EMPTY_ITEM };
	
	private Context mContext;
	
	/**
	 * Groups in insertion order. The group positions taken by addSubitem and getGroupSubitemsCount
	 * index this list, hidden empty groups included, and are not adapter positions.
	 */
	private ArrayList<Item> mGroupItems;
	private boolean mShowEmptyGroups = true;
	private boolean mShowEmptyGroupView = true;
	
	private class Item {
		public Group group;
		public List<Subitem> subitems;
		
		public Item(Group group) {
			this.group = group;
			subitems = new ArrayList<Subitem>();
		}
	}
	
	public GroupListAdapter(final Context context) {
		mContext = context;
		mGroupItems = new ArrayList<Item>();
	}

	public void setShowEmptyGroup(final boolean show) { 
		if (mShowEmptyGroups != show) {
			mShowEmptyGroups = show;
			notifyDataSetChanged();
		}
	}
	
	public void setShowEmptyGroupView(final boolean show) {
		if (mShowEmptyGroupView != show) {
			mShowEmptyGroupView = show;
			notifyDataSetChanged();
		}
	}
	
	public Context getContext()  {
		return mContext;
	}
	
	/**
	 * Item does not override equals, so indexOf finds this exact instance, which sits at the last
	 * index.
	 */
	public int addGroup(final Group group) {
		Item newItem = new Item(group);
		mGroupItems.add(newItem);
		notifyDataSetChanged();
		return mGroupItems.indexOf(newItem);
	}
	
	public void addSubitem(final int groupPosition, final Subitem subitem) {
		mGroupItems.get(groupPosition).subitems.add(subitem);
		notifyDataSetChanged();
	}
	
	public void clear() {
		mGroupItems.clear();
		notifyDataSetChanged();
	}
	
	public int getGroupSubitemsCount(final int groupPosition) {
		return mGroupItems.get(groupPosition).subitems.size();
	}
	
	public int getGroupCount() {
		int count = 0;
		for (Item item : mGroupItems) {
			int subCount = item.subitems.size();
			// Counts any group with subitems, plus empty groups while mShowEmptyGroups is set; the
			// placeholder flag has no effect here.
			if (((subCount == 0) && mShowEmptyGroups) || (subCount > 0)) count++;
		}
		return count;
	}
	
	@Override
	public int getCount() {
		// Example: one empty group and one group with two subitems, with both flags set, give 2 +
		// 3 = 5 rows. With mShowEmptyGroupView off it is 4; with mShowEmptyGroups off it is 3.
		int count = 0;
		
		for (Item item : mGroupItems) {
			int subCount = item.subitems.size();
			if (subCount == 0) {
				if (mShowEmptyGroups) count += (mShowEmptyGroupView) ? 2 : 1;
			} else {
				count += subCount + 1;
			}
		}
		return count;
	}
	
	//TODO reuse convertView views
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		final Object obj = getItem(position);
		// getItem returns the private Item itself for an EMPTY_ITEM position, so the cast takes
		// its group for getEmptyView.
		if (type == ItemType.GROUP.ordinal()) return getGroupView(position, convertView, parent, (Group)obj);
		else if (type == ItemType.SUBITEM.ordinal()) return getSubitemView(position, convertView, parent, (Subitem)obj);
		else if (type == ItemType.EMPTY_ITEM.ordinal())	return getEmptyView(position, convertView, parent, ((Item)obj).group);
		return null;
	}
	
	/**
	 * The default hooks return null; a subclass overrides the ones for the row types it produces.
	 */
	public View getGroupView(int position, View convertView, ViewGroup parent, Group group) { return null; }
	
	public View getSubitemView(int position, View convertView, ViewGroup parent, Subitem subitem) { return null; }
	
	public View getEmptyView(int position, View convertView, ViewGroup parent, Group group) { return null; }
	
	@Override
	public int getViewTypeCount() {
		return ItemType.values().length;
	}
	
	public ItemType getItemType(int position) {
		// count holds the position of the last row passed, starting at -1 before any row; this
		// walk must stay in step with getItem and getCount.
		int count = -1;
		for (Item item : mGroupItems) {
			if (item.subitems.isEmpty()) {
				if (mShowEmptyGroups) {
					if (++count == position) return ItemType.GROUP;
					if (mShowEmptyGroupView) {
						if (++count == position) return ItemType.EMPTY_ITEM;
					}
				} else continue;
			} else {
				if (++count == position) return ItemType.GROUP;
				
				final int subcount = item.subitems.size();
				// Example: a group row at position 2 with two subitems and a requested position of
				// 4 gives an offset of 4-2-1 = 1, inside the group, so SUBITEM. An offset of 2 or
				// more skips this group's subitems and moves on.
				int offsetInGroup = position-count-1; 
				if (offsetInGroup >= subcount) {
					count += subcount;
					continue;
				}
				return ItemType.SUBITEM;
			}
		}
		// A position past the last row ends here as EMPTY_ITEM.
		return ItemType.EMPTY_ITEM; // if something wrong instead of Exception
	}
	
	@Override
	public int getItemViewType(int position) {
		return getItemType(position).ordinal();
	}
	
	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public Object getItem(int position) {
		int count = -1;
		for (Item item : mGroupItems) {
			if (item.subitems.isEmpty()) {
				if (mShowEmptyGroups) {
					if (++count == position) return item.group;	// the group
					if (mShowEmptyGroupView) {
						if (++count == position) return item;	// the empty subitem
					}
				} else continue;
			} else {
				if (++count == position) return item.group;	// the group
				
				final int subcount = item.subitems.size();
				int offsetInGroup = position-count-1; 
				if (offsetInGroup >= subcount) {
					count += subcount;
					continue;
				} 
				// Uses the same offset as getItemType, so in its example position 4 returns
				// subitems.get(1).
				return item.subitems.get(offsetInGroup); // the subitem
			}
		}
		return null; // if something wrong
	}


	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

}
