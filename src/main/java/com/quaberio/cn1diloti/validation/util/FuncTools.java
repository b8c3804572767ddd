/*
 * Static helpers for combinations of collections: permute returns every non-empty subset of a
 * list, optionally pruned by a Filter that vets each extension. permuteDisjoint uses it to keep
 * only combinations of mutually disjoint collections, and the flatten, sum, count and equality
 * helpers work on such results. The private constructor stops instances being made.
 */
package com.quaberio.cn1diloti.validation.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * FuncTools: lambdas, closures and such, don't you know.
 */
public class FuncTools {
	
	private FuncTools() {
	}
	
	/**
	 * permute relates to combinatorics this function builds all possible combinations (sets) of values 
	 * in a list, without regard to order. For e.g. 1,2,3 would generate the potential board cards:
	 *   {1}, {1,2}, {1,3}, {1,2,3}, {2}, {2,3}, {3}
	 */
	public static <K> List<Collection<K>> permute(final List<K> orig) {
		return permute(orig, (Filter<K>) null);
	}
	
	/**
	 * the filtered call; a combination is only extended by an item the filter accepts
	 */
	public static <K> List<Collection<K>> permute(final List<K> orig, final Filter<K> filter) {
		final List<Collection<K>> retval = new ArrayList<Collection<K>>(100);
		
		final List<K> empty = new ArrayList<K>();
		
		// :: note: each element of retval is a (unique) uncompressed combo, in ARBITRARY order
		
		retval.add(empty);
		
		final List<K> orig_array_list = new ArrayList<K>(orig);
		
		// For 1,2,3 items are added last-first: [3]; then [2],[3,2]; then [1],[3,1],[2,1],[3,2,1],
		// giving 2^n lists with the empty one.
		permute(orig_array_list, 0, orig.size(), /* out */ retval, filter);
		
		// Removes the seed by equality; it is the only empty list, so the result has 2^n - 1
		// entries unless a filter prunes some.
		retval.remove(empty);
		
		return retval;
	}
	
	private static <K> boolean permute(final List<K> orig, final int start, final int end, final List<Collection<K>> retval, final Filter<K> filter) {
		final boolean retcode;
		
		if (start == end)
			retcode = true;
		else if (!permute(orig, start + 1, end, retval, filter))
			retcode = false;
		else {
			final K item = orig.get(start);

			// Snapshotting the size keeps the loop from extending lists added during this same
			// pass.
			final int idx = retval.size();

			for (int i = 0; i < idx; i++) {
				final Collection<K> cluster = retval.get(i);
				// The filter also sees the empty seed, so it decides which single items start
				// combinations.
				if (null == filter || filter.accept(cluster, item)) {
					final List<K> new_cluster = new ArrayList<K>(cluster.size() + 2);
					new_cluster.addAll(cluster);
					new_cluster.add(item);
					retval.add(new_cluster);
				}
			}
			
			retcode = true;
		}
		
		return retcode;
	}
	
	// all combinations of the given collections whose members are pairwise disjoint
	public static <K> List<Collection<Collection<K>>> permuteDisjoint(final List<Collection<K>> orig) {
		
		// For {1,2},{2,3},{4}: {4}, {2,3}, {4}+{2,3}, {1,2}, {4}+{1,2}; {1,2} with {2,3} is
		// refused because they share 2.
		final List<Collection<Collection<K>>> pv2 = permute(orig, new Filter<Collection<K>>() {

			@Override
			public final boolean accept(final Collection<Collection<K>> container, final Collection<K> item) {
				final boolean retVal;
				
				boolean not_disjoint = false;	// !
				
				for (final Collection<K> clump : container) {
					if (!FuncTools.disjoint(clump, item)) {
						not_disjoint = true; break;
					}
				}
				
				retVal = !not_disjoint;
				
				return retVal;
			}
		});
		
		return pv2;
	}
	
	public static <K> List<K> flatten(final Collection<Collection<K>> cluster) {
		final List<K> retval = new LinkedList<K>();
		
		for (final Collection<K> list : cluster)
			retval.addAll(list);
		
		return retval;
	}
	
	public static <K> List<K> flatten_x2(final Collection<Collection<Collection<K>>> mega_cluster) {
		// Flattens two levels, inner order kept.
		return flatten(flatten(mega_cluster));
	}
	
	public static int sum(final List<Integer> container) {
		int sum = 0;
		
		for (Integer I : container)
			sum += I.intValue();
		
		return sum;
	}

	public static <K> boolean hasDups(final List<K> board_cards) {
		final boolean dups;
		
		final Set<K> hits = new HashSet<K>();
		boolean found_dup = false;
		
		// Stops at the first element already seen, judged by equals and hashCode.
		for (final K board_card : board_cards) {
			if (hits.contains(board_card)) {
				found_dup = true; break;
			} else
				hits.add(board_card);
		}
		
		dups = found_dup;
		
		return dups;
	}

	public static <K> boolean disjoint(final Collection<K> clump, final Collection<K> item) {
		return Collections.disjoint(clump, item);
	}

	public static <K> int count_x2(final Collection<Collection<K>> container) {
		int sum = 0;
		
		for (final Collection<K> coll : container)
			sum += coll.size();
		
		return sum;
	}

	public static <K> boolean allEquals(Collection<K> perm) {
		final boolean retVal;
		
		Object last_item = null;
		boolean all_equal = true;
		
		// Compares each item with the first; an empty or one-item collection gives true.
		for (final K item : perm) {
			if (null == last_item) {
				last_item = item;
			} else if (!last_item.equals(item)) {
				all_equal = false;
				break;
			}
		}
		
		retVal = all_equal;
		
		return retVal;
	}

}
