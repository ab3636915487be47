/*
 * Holds the point-of-sale menu tree in one shared instance: top-level collections, each with
 * buttons and nested submenus. It turns those buttons into grid items for display and search.
 * applyConfiguration must run before addArticleButton, buildGridItems or findButtonByArticleId,
 * because it creates the article index and the gridButtons list that those methods use.
 * collectButtons fills the shared filteredButtons list, and searchGridItems later filters that
 * list by name. Default collection ids are kept in Prefs under "setting_default_menu".
 */
package com.renvanor.mpos.managers;

import com.renvanor.mpos.entities.Article;
import com.renvanor.mpos.entities.ArticleActivePeriod;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.MenuConfiguration;
import com.renvanor.mpos.entities.MenuGridItem;
import com.renvanor.mpos.entities.PosMenuCollection;
import com.renvanor.mpos.utils.DateUtils;
import com.renvanor.mpos.utils.Prefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MenuManager {

	/**
	 * Created eagerly and returned by getInstance; applyConfiguration is the only synchronized
	 * method.
	 */
	private static MenuManager instance = new MenuManager();
	/**
	 * Starts empty, so lookups made before any configuration return empty results.
	 * applyConfiguration replaces it with the list the configuration returns.
	 */
	private List<PosMenuCollection> menuCollections = new ArrayList<PosMenuCollection>();
	/**
	 * Collects the buttons behind the non-link items of the most recent grid build. Each build
	 * clears it first.
	 */
	private ArrayList<MenuButton> gridButtons;
	/**
	 * Keyed by article id, and a later put for the same id overwrites the earlier one.
	 * indexButtons puts every button, so all buttons without an article id share the null key and
	 * the last one stays.
	 */
	private HashMap<String, MenuButton> buttonsByArticleId;
	/**
	 * Set in applyConfiguration to the first top-level collection, looked up through
	 * findCollectionById.
	 */
	private PosMenuCollection selectedCollection;

	/**
	 * Registers the generated button in the article index so that findButtonByArticleId can return
	 * it. It replaces any button already indexed for that article id.
	 */
	public MenuButton addArticleButton(Article article) {
		MenuButton button = article.generateMenuButton();
		buttonsByArticleId.put(article.getArticleId(), button);
		return button;
	}

	/**
	 * Builds one MAIN_CATEGORY item per top-level collection, in list order, with a sales count of
	 * 0. Submenus are not included.
	 */
	public ArrayList<MenuGridItem> getMainCategoryItems() {

		ArrayList<MenuGridItem> items = new ArrayList<MenuGridItem>();

		MenuGridItem item = null;

		for (PosMenuCollection menu : menuCollections)
		{
			// create MAIN_CATEGORY menu grid item
			item = new MenuGridItem(menu.getId(), menu.getName(), null, null, null, MenuGridItem.MenuItemType.MAIN_CATEGORY, 0, null);
			items.add(item);
		}

		return items;
	}

	/**
	 * Keeps the collections whose ids are in the saved default list, in menuCollections order
	 * rather than preference order. Example: with collections A, B, C and saved ids [C, X], the
	 * result is one item for C; with saved ids [X], it falls back to A; with no collections, the
	 * list is empty.
	 */
	public ArrayList<MenuGridItem> getDefaultCategoryItems() {

		ArrayList<String> defaultCollectionIds = Prefs.getStringList("setting_default_menu");
		List<PosMenuCollection> collections = new ArrayList<PosMenuCollection>();

		if (menuCollections.size() > 0) {
			for (int i = 0; i < menuCollections.size(); i++) {
				if (defaultCollectionIds.contains(menuCollections.get(i).getId())) collections.add(menuCollections.get(i));
			}

			if (collections.size() <= 0) {
				collections.add(menuCollections.get(0));
			}

			MenuGridItem item = null;
			ArrayList<MenuGridItem> items = new ArrayList<MenuGridItem>();

			for (PosMenuCollection menu : collections)
			{
				// create MenuGridItem for main category
				item = new MenuGridItem(menu.getId(), menu.getName(), null, null, null, MenuGridItem.MenuItemType.MAIN_CATEGORY, 0, null);
				items.add(item);
			}

			return items;
		}

		return new ArrayList<MenuGridItem>();
	}

	/**
	 * Uses the same selection and first-collection fallback as getDefaultCategoryItems, but
	 * returns the collections themselves.
	 */
	public List<PosMenuCollection> getDefaultCollections() {
		ArrayList<String> defaultCollectionIds = Prefs.getStringList("setting_default_menu");
		List<PosMenuCollection> collections = new ArrayList<PosMenuCollection>();

		for (int i = 0; i < menuCollections.size(); i++)
		{
			if (defaultCollectionIds.contains(menuCollections.get(i).getId())) collections.add(menuCollections.get(i));
		}

		if (collections.size() > 0) return collections;
		if (menuCollections.size() > 0) collections.add(menuCollections.get(0));

		return collections;
	}

	/**
	 * Loops over a copy because removing from the list while iterating it would throw
	 * ConcurrentModificationException. The removal changes the passed collection in place and
	 * returns the same instance, so digital wallet buttons are gone from the shared tree from then
	 * on.
	 */
	private PosMenuCollection removeDigitalWalletItems(PosMenuCollection collection) {
		ArrayList<MenuButton> mb = new ArrayList<MenuButton>(collection.getMenuButtons());

		for (MenuButton button : mb) {
			if (button.isDigitalWalletItem()) {
				collection.getMenuButtons().remove(button);
			}
		}

		return collection;
	}

	/**
	 * For each top-level collection it first compares the collection's own id. It then calls
	 * findParentCollection with parent=false, which returns the collection holding a matching
	 * button, or the matching submenu itself. When nothing matches it returns a new empty
	 * collection instead of null.
	 */
	public PosMenuCollection findCollectionById(String id) {
		PosMenuCollection collection = null;

		for (int i = 0; i < menuCollections.size(); i++)
		{
			collection = menuCollections.get(i);

			// check main collection id
			if (collection.getId().equals(id)) return removeDigitalWalletItems(collection);

			// check buttons and submenu collections
			collection = findParentCollection(id, menuCollections.get(i), false);
			if (collection != null) return removeDigitalWalletItems(collection);
		}
		return new PosMenuCollection();
	}

	/**
	 * Fills the shared filteredButtons list with the buttons of the collection and of its direct
	 * submenus only, one level deep, skipping duplicates by equals. The returned list is the field
	 * itself, so the next call or searchGridItems sees the same contents. A null collection yields
	 * an empty list.
	 */
	public ArrayList<MenuButton> collectButtons(PosMenuCollection collection) {
		filteredButtons.clear();

		/**
		 * collect buttons of the collection and of its direct sub menus
		 */
		if (collection != null) {

			List<MenuButton> buttons = collection.getMenuButtons();

			// get buttons from collection
			for (MenuButton button : buttons) {
				if (!filteredButtons.contains(button)) {
					filteredButtons.add(button);
				}
			}

			// get buttons from sub collection
			for (PosMenuCollection sub : collection.getSubMenus()) {
				if (sub.getMenuButtons() == null) continue;

				for (MenuButton button : sub.getMenuButtons()) {
					if (!filteredButtons.contains(button)) {
						filteredButtons.add(button);
					}
				}
			}
		}

		return filteredButtons;
	}

	/**
	 * Initialized when the instance is built, even though it is declared after the methods that
	 * use it.
	 */
	private ArrayList<MenuButton> filteredButtons = new ArrayList<MenuButton>();

	/**
	 * Returns true when no periods are given. A period matches when now equals either bound to the
	 * millisecond, or lies strictly between both bounds. Example: from 10:00 until 12:00 matches
	 * at 11:00 but not at 13:00, and the loop then tries the next period. A period with only one
	 * bound matches only on exact equality with that bound.
	 */
	public boolean isActiveNow(ArrayList<ArticleActivePeriod> periods) {
		if (periods == null || periods.size() <= 0) return true;

		Date from;
		Date until;
		Date now = Calendar.getInstance().getTime();

		boolean result = false;

		for (ArticleActivePeriod period : periods) {

			from = DateUtils.parseDate(period.getFrom());
			until = DateUtils.parseDate(period.getUntil());

			if (from != null)
				if (now.compareTo(from) == 0) return true;

			if (until != null)
				if (now.compareTo(until) == 0) return true;

			if (from != null && until != null) {
				result = now.after(from) && now.before(until);
			}

			if (result == true) return true;
		}

		return false;
	}

	/**
	 * Classifies each button in a fixed priority. A link without an article becomes MENU_LINK. An
	 * article becomes MENU_ITEM with its sales count. When GKS_PREF is false, a letting,
	 * exposition, activity or culture event becomes MENU_LET, MENU_EXPO, MENU_ACT or MENU_TICKET,
	 * checked in that order. The items are then laid out on a fixed 10-row by 5-column grid.
	 */
	public LinkedList<MenuGridItem> getGridItems(String colletionId, PosMenuCollection collection) {
		if (gridButtons != null)
			gridButtons.clear();

		LinkedList<MenuGridItem> gridItems = new LinkedList<MenuGridItem>();
		MenuGridItem item = null;
		List<MenuButton> buttons = collection.getMenuButtons();
		int len = buttons.size();

		for (int idx = 0; idx < len; idx++
				) {
			MenuButton button = buttons.get(idx);

			if (button != null) {
				// Reset for each button so that a button matching no kind does not add the item
				// built for the previous button.
				item = null;

				// link to another menu
				if (button.getArticleId() == null && button.getMenuId() != null) {
					item = new MenuGridItem(button.getId(), button.getName(), button.getMenuId(), button.getArticleId(), button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_LINK, 0, button);
					item.setRowColumn(button);
					gridItems.add(item);
				} else {

					if (button.getArticleId() != null) {
						// Sales are counted per collection id and article through OrderManager.
						int salesCount = OrderManager.getInstance().countSales(colletionId, button.getArticleId());
						item = new MenuGridItem(button.getId(), button.getName(), button.getMenuId(), button.getArticleId(), button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_ITEM, salesCount, button);
						item.setRowColumn(button);
					} else if (Prefs.getBoolean("GKS_PREF") == false) {
						if (button.getLettingId() != null) {
							item = new MenuGridItem(button.getId(), button.getName(), button.getLettingId(), null, button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_LET, 0, button);
							item.setRowColumn(button);
						} else if (button.getExpositionId() != null) {
							item = new MenuGridItem(button.getId(), button.getName(), button.getExpositionId(), null, button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_EXPO, 0, button);
							item.setRowColumn(button);
						} else if (button.getActivityId() != null) {
							item = new MenuGridItem(button.getId(), button.getName(), button.getActivityId(), null, button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_ACT, 0, button);
							item.setRowColumn(button);
						} else if (button.getCultureEventId() != null) {
							item = new MenuGridItem(button.getId(), button.getName(), button.getCultureEventId(), null, button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_TICKET, 0, button);
							item.setRowColumn(button);
						}
					}

					if (item != null) {
						gridItems.add(item);
						gridButtons.add(button);
					}
				}
			}
		}

		// Row index first: 10 rows of 5 columns.
		MenuGridItem[][] arr = new MenuGridItem[10][5];
		int idx = 0;

		len = gridItems.size();

		for (idx = 0; idx < len; idx++
				) {
			// items outside the 10x5 grid are skipped
			try {
				// A row outside 0..9 or a column outside 0..4 throws and the item is dropped. An
				// item with the same row and column as an earlier one overwrites it.
				arr[gridItems.get(idx).getRow()][gridItems.get(idx).getColumn()] = gridItems.get(idx);
			} catch (ArrayIndexOutOfBoundsException ex) {
			}
		}

		MenuGridItem dummyItem = null;

		// Each empty cell gets its own DUMMY instance, so no two cells share one object.
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 5; y++) {
				if (arr[x][y] == null) {
					dummyItem = new MenuGridItem("", "Dummy", "", "", "", MenuGridItem.MenuItemType.DUMMY, 0, null);
					arr[x][y] = dummyItem;
				}
			}
		}

		// Rebuilds the list in row-major order, so it always holds 50 items and index = row * 5 +
		// column. Example: row 2, column 3 lands at index 13.
		gridItems.clear();

		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 5; y++) {
				gridItems.add(arr[x][y]);
			}
		}

		return gridItems;
	}

	/**
	 * Uses the same classification as getGridItems but skips the grid: items keep button order and
	 * no dummies are added. When linksOnly is true, only MENU_LINK items are returned and
	 * gridButtons stays empty. When it is false, only non-link items are returned.
	 */
	public LinkedList<MenuGridItem> getFilteredGridItems(String colletionId, PosMenuCollection collection, boolean linksOnly) {
		if (gridButtons != null)
			gridButtons.clear();

		MenuButton button;
		LinkedList<MenuGridItem> gridItems = new LinkedList<MenuGridItem>();
		MenuGridItem item = null;

		List<MenuButton> buttons = collection.getMenuButtons();
		int len = buttons.size();

		for (int idx = 0; idx < len; idx++) {
			button = buttons.get(idx);

			if (button != null) {

				if (linksOnly == false) {
					item = null;

					if (button.getArticleId() != null) {
						int sales = OrderManager.getInstance().countSales(colletionId, button.getArticleId());
						item = new MenuGridItem(button.getId(), button.getName(), button.getMenuId(), button.getArticleId(), button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_ITEM, sales, button);
						item.setRowColumn(button);
					} else if (Prefs.getBoolean("GKS_PREF") == false) {
						if (button.getLettingId() != null) {
							item = new MenuGridItem(button.getId(), button.getName(), button.getLettingId(), null, button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_LET, 0, button);
							item.setRowColumn(button);
						} else if (button.getExpositionId() != null) {
							item = new MenuGridItem(button.getId(), button.getName(), button.getExpositionId(), null, button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_EXPO, 0, button);
							item.setRowColumn(button);
						} else if (button.getActivityId() != null) {
							item = new MenuGridItem(button.getId(), button.getName(), button.getActivityId(), null, button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_ACT, 0, button);
							item.setRowColumn(button);
						} else if (button.getCultureEventId() != null) {
							item = new MenuGridItem(button.getId(), button.getName(), button.getCultureEventId(), null, button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_TICKET, 0, button);
							item.setRowColumn(button);
						}
					}

					if (item != null) {
						gridItems.add(item);
						gridButtons.add(button);
					}
				} else if (linksOnly == true) {
					if (button.getArticleId() == null && button.getMenuId() != null) {
						item = new MenuGridItem(button.getId(), button.getName(), button.getMenuId(), button.getArticleId(), button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_LINK, 0, button);
						item.setRowColumn(button);
						gridItems.add(item);
					}
				}
			}
		}

		return gridItems;
	}

	/**
	 * Same selection as getFilteredGridItems, but it never calls setRowColumn on the items it
	 * creates. It also clears gridButtons without a null check, so applyConfiguration must have
	 * run first.
	 */
	public LinkedList<MenuGridItem> buildGridItems(String colletionId, PosMenuCollection collection, boolean linksOnly) {
		gridButtons.clear();

		MenuButton button = null;

		LinkedList<MenuGridItem> gridItems = new LinkedList<MenuGridItem>();

		MenuGridItem item = null;
		List<MenuButton> buttons = collection.getMenuButtons();
		int len = buttons.size();

		for (int idx = 0; idx < len; idx++) {
			button = buttons.get(idx);
			if (button != null) {

				if (linksOnly == false) {

					item = null;

					if (button.getArticleId() != null) {
						int sales = OrderManager.getInstance().countSales(colletionId, button.getArticleId());
						item = new MenuGridItem(button.getId(), button.getName(), button.getMenuId(), button.getArticleId(), button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_ITEM, sales, button);
					} else if (button.getLettingId() != null && Prefs.getBoolean("GKS_PREF") == false) {
						item = new MenuGridItem(button.getId(), button.getName(), button.getLettingId(), null, button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_LET, 0, button);
					} else if (button.getExpositionId() != null && Prefs.getBoolean("GKS_PREF") == false) {
						item = new MenuGridItem(button.getId(), button.getName(), button.getExpositionId(), null, button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_EXPO, 0, button);
					} else if (button.getActivityId() != null && Prefs.getBoolean("GKS_PREF") == false) {
						item = new MenuGridItem(button.getId(), button.getName(), button.getActivityId(), null, button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_ACT, 0, button);
					} else if (button.getCultureEventId() != null && Prefs.getBoolean("GKS_PREF") == false) {
						item = new MenuGridItem(button.getId(), button.getName(), button.getCultureEventId(), null, button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_TICKET, 0, button);
					}

					if (item != null) {
						gridItems.add(item);
						gridButtons.add(button);
					}

				} else if (linksOnly == true) {
					if (button.getArticleId() == null && button.getMenuId() != null) {
						item = new MenuGridItem(button.getId(), button.getName(), button.getMenuId(), button.getArticleId(), button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_LINK, 0, button);
						gridItems.add(item);
					}
				}
			}
		}

		return gridItems;
	}

	/**
	 * Places MENU_ITEM before every other type and treats all other types as equal. Because
	 * Collections.sort is stable, the other items keep their order. Example: [LET, ITEM, EXPO]
	 * becomes [ITEM, LET, EXPO].
	 */
	public class MenuItemSorting implements Comparator<MenuGridItem> {
		@Override
		public int compare(MenuGridItem lhs, MenuGridItem rhs) {
			if (lhs.getMenuItemType() == rhs.getMenuItemType()) return 0;
			if (lhs.getMenuItemType() == MenuGridItem.MenuItemType.MENU_ITEM) return -1;
			if (rhs.getMenuItemType() == MenuGridItem.MenuItemType.MENU_ITEM) return 1;
			return 0;
		}
	}

	/**
	 * Searches only the buttons most recently gathered by collectButtons. Matching is a
	 * case-insensitive substring test on the name, so an empty filter matches every button. Items
	 * found here carry a sales count of 0.
	 */
	public LinkedList<MenuGridItem> searchGridItems(String filter, boolean linksOnly) {
		LinkedList<MenuGridItem> gridItems = new LinkedList<MenuGridItem>();
		MenuButton button;
		MenuGridItem item = null;
		int len = filteredButtons.size();
		// Read once here instead of once per button; it plays the same role as GKS_PREF in the
		// grid builders.
		boolean usePublicPrices = Prefs.getBoolean("GKS_PREF");

		for (int idx = 0; idx < len; idx++) {
			button = filteredButtons.get(idx);

			// toLowerCase uses the default locale on both sides.
			if (button.getName().toLowerCase().contains(filter.toLowerCase()) == false) continue;

			if (linksOnly == false) {
				item = null;

				if (button.getArticleId() != null) {
					item = new MenuGridItem(button.getId(), button.getName(), button.getMenuId(), button.getArticleId(), button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_ITEM, 0, button);
				} else if (button.getLettingId() != null && usePublicPrices == false) {
					item = new MenuGridItem(button.getId(), button.getName(), button.getLettingId(), null, button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_LET, 0, button);
				} else if (button.getExpositionId() != null && usePublicPrices == false) {
					item = new MenuGridItem(button.getId(), button.getName(), button.getExpositionId(), null, button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_EXPO, 0, button);
				} else if (button.getActivityId() != null && usePublicPrices == false) {
					item = new MenuGridItem(button.getId(), button.getName(), button.getActivityId(), null, button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_ACT, 0, button);
				} else if (button.getCultureEventId() != null && usePublicPrices == false) {
					item = new MenuGridItem(button.getId(), button.getName(), button.getCultureEventId(), null, button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_TICKET, 0, button);
				}

				if (item != null) {
					// Drops a second button for an article that is already listed, even when the
					// two buttons differ.
					if (containsArticle(gridItems, item) == false) gridItems.add(item);
				}
			} else if (linksOnly == true) {
				item = null;

				if (button.getArticleId() == null && button.getMenuId() != null) {
					item = new MenuGridItem(button.getId(), button.getName(), button.getMenuId(), button.getArticleId(), button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_LINK, 0, button);
				}

				if (item != null) {
					if (containsArticle(gridItems, item) == false) gridItems.add(item);
				}
			}
		}

		Collections.sort(gridItems, new MenuItemSorting());
		return gridItems;
	}

	/**
	 * Compares article ids ignoring case, so "A1" and "a1" count as the same article. Listed items
	 * without an article id are skipped, and an item whose own article id is null never matches,
	 * because equalsIgnoreCase(null) is false.
	 */
	private boolean containsArticle(LinkedList<MenuGridItem> items, MenuGridItem item) {
		for (MenuGridItem search : items) {
			if (search.getArticleId() != null) {
				if (search.getArticleId().equalsIgnoreCase(item.getArticleId())) return true;
			}
		}

		return false;
	}

	/**
	 * Depth-first search. A button id in this collection returns this collection. A direct submenu
	 * with the id returns this collection when parent is true, or the submenu itself otherwise.
	 * Any other submenu is searched recursively, and null is returned when nothing matches.
	 */
	public PosMenuCollection findParentCollection(String id, PosMenuCollection parentCollection, boolean parent) {

		if (parentCollection == null) return null;

		List<MenuButton> buttons = parentCollection.getMenuButtons();
		PosMenuCollection child = null;

		for (MenuButton button : buttons) {
			if (button.getId().equals(id)) {
				return parentCollection;
			}
		}

		for (PosMenuCollection sub : parentCollection.getSubMenus()) {
			if (sub.getId().equals(id)) {
				return parent ? parentCollection : sub;
			}

			if (sub.getSubMenus() != null) {
				child = findParentCollection(id, sub, parent);

				if (child != null) return child;
			}
		}

		return child;
	}

	/**
	 * Scans the map values instead of calling get, and returns the first button whose article id
	 * equals the argument. A null id returns null, because equals(null) is false.
	 */
	public MenuButton findButtonByArticleId(String id) {
		for (MenuButton button : buttonsByArticleId.values()) {
			if (button.getArticleId() != null) {
				if (button.getArticleId().equals(id)) {
					return button;
				}
			}
		}

		return null;
	}

	/**
	 * Looks only at the first level of submenus under each top-level collection. Buttons placed
	 * directly on a top-level collection, or deeper in the tree, are not found.
	 */
	public MenuButton findSubMenuButtonByArticleId(String id) {
		List<PosMenuCollection> collections = this.getMenuCollections();

		int len = collections.size();
		PosMenuCollection col = null;
		List<MenuButton> buttons = null;

		for (int parentIdx = 0; parentIdx < len; parentIdx++) {
			col = collections.get(parentIdx);
			List<PosMenuCollection> subCols = col.getSubMenus();

			for (int subIdx = 0; subIdx < subCols.size(); subIdx++) {
				col = subCols.get(subIdx);
				buttons = col.getMenuButtons();

				int buttonLen = buttons.size();

				for (int buttonIdx = 0; buttonIdx < buttonLen; buttonIdx++) {
					if (buttons.get(buttonIdx).getArticleId() != null) {
						if (buttons.get(buttonIdx).getArticleId().equals(id)) {
							return buttons.get(buttonIdx);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Saves every top-level collection id as the default menu and deletes the "selected_pos_menu"
	 * key. With no collections, nothing is written and the old setting stays.
	 */
	public void saveDefaultMenu() {
		ArrayList<MenuGridItem> selectedCollections = MenuManager.getInstance().getMainCategoryItems();

		if (selectedCollections.size() > 0) {
			ArrayList<String> ids = new ArrayList<String>();

			for (int idx = 0; idx < selectedCollections.size(); idx++) {
				ids.add(String.valueOf(selectedCollections.get(idx).getId()));
			}

			Prefs.putStringList("setting_default_menu", ids);
			Prefs.deleteKey("selected_pos_menu");
		}
	}

	/**
	 * Indexes the collection's buttons, then its submenus, recursively. A later submenu button
	 * with the same article id replaces the earlier entry. Example: article X on a top-level
	 * collection and in one of its submenus ends up mapped to the submenu's button.
	 */
	private void indexButtons(PosMenuCollection collection) {

		if (collection.getMenuButtons().size() > 0) {
			for (MenuButton button : collection.getMenuButtons()) {
				buttonsByArticleId.put(button.getArticleId(), button);
			}
		}

		if (collection.getSubMenus().size() > 0) {
			int len = collection.getSubMenus().size();

			for (int idx = 0; idx < len; idx++) {
				indexButtons(collection.getSubMenus().get(idx));
			}
		}
	}

	/**
	 * A null configuration keeps the current collections but still rebuilds both indexes. Because
	 * the selected collection is looked up before indexing, findCollectionById has already
	 * stripped its digital wallet buttons, so those buttons are not indexed.
	 */
	public synchronized void applyConfiguration(MenuConfiguration menuConfiguration) {

		if (menuConfiguration != null) {
			menuCollections = menuConfiguration.getPosMenuCollection();

			// find main category by id
			if (MenuManager.getInstance().getMainCategoryItems().size() > 0) {
				selectedCollection = MenuManager.getInstance().findCollectionById(MenuManager.getInstance().getMainCategoryItems().get(0).getId());
			}

		}

		// The fresh instances drop the previous grid buttons and any articles added through
		// addArticleButton.
		gridButtons = new ArrayList<MenuButton>();
		buttonsByArticleId = new HashMap<String, MenuButton>();

		int len = menuCollections.size();

		for (int idx = 0; idx < len; idx++
				) {
			indexButtons(menuCollections.get(idx));
		}
	}

	/**
	 * Always the same instance, created when the class loads.
	 */
	public static MenuManager getInstance() {
		return instance;
	}

	/**
	 * Returns the field itself, so a caller's changes to the list affect the manager.
	 */
	public List<PosMenuCollection> getMenuCollections() {
		return menuCollections;
	}

}
