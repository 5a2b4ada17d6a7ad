/*
 * Builds a user's navigation menu as JSON from three command responses: names by id, parent-child
 * links, and folders with their menu items. convertMenuCommand first fills the id-to-name and
 * child-to-parent maps. It then turns each folder into a MenuItem, hangs it under its ancestors
 * through loadParentMenu, and attaches the folder's items in name order. Each item's active flag
 * comes from the offline setting, the host status and getAllowInOfflineIntStatus. Folders not
 * recorded as children form the top-level JSON list, which is returned together with the host
 * status. The instance fields are never cleared, so a second call on the same object builds on the
 * menus left by the first.
 */
package com.oblatro.bankfusion.uxp.common;

import com.oblatro.bankfusion.common.HostStatusTemporaryCache;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.common.model.MenuLinkDetailsDT;
import com.oblatro.bankfusion.common.runtimeclient.model.MenuValueObject;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.offline.state.StatusEnum;
import com.oblatro.uxp.framework.api.json.MenuItem;
import com.oblatro.uxp.framework.api.metadata.IUXServiceData;
import com.oblatro.uxp.framework.common.utilities.UXFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class handles all menu related operations
 *
 */
public class BankFusionMenu {
	/**
	 * Hash map to save all key value pair of menu
	 */
	private final HashMap<String, String> idValue = new HashMap<>(10);
	private final HashSet<String> uniqueIDs = new HashSet<>();

	private static final String FOLDER_MENU_TYPE = "folder";
	/**
	 * Key under which the resolved host status is returned in the service data map.
	 */
	private static final String HOST_STATUS = "hs";

	/**
	 * Array containing all menus displayed to user.
	 */
	private final ArrayList<MenuItem> arrayAllMenus = new ArrayList<>();

	/**
	 * Array containing all child menus.
	 */
	private final ArrayList<MenuItem> arrayChildMenus = new ArrayList<>();

	/**
	 * Map containing parent menu as value and its child menu as key.
	 */
	private final HashMap<String, String> childParentMap = new HashMap<>();

	/**
	 * Converts the menu command responses into a uxp UXServiceData object
	 * 
	 * @param arrCommandResponse
	 *            menu links, menu names and menu contents, each holding its data.
	 */
	@SuppressWarnings("unchecked")
	public IUXServiceData convertMenuCommand(final ArrayList<ICommandResponse> arrCommandResponse) {

		// Response 1 must hold two parallel lists, ids at index 0 and names at index 1, with at
		// least as many names as ids; a repeated id keeps the last name.
		final ICommandResponse menuList = arrCommandResponse.get(1);
		final ArrayList<ArrayList<String>> arrMenuList = (ArrayList<ArrayList<String>>) menuList.getData();
		final ArrayList<String> arrKey = arrMenuList.get(0);
		final ArrayList<String> arrValue = arrMenuList.get(1);
		int size = arrKey.size();
		String hostStatus = null;
		for (int count = 0; count < size; count++) {

			this.idValue.put(arrKey.get(count), arrValue.get(count));
		}
		// Response 0 maps to lists of links; a child named in several entries keeps the parent of
		// whichever entry the HashMap iterates last.
		final ICommandResponse menuLinkResponse = arrCommandResponse.get(0);
		final HashMap<String, Object> cmdData = (HashMap<String, Object>) menuLinkResponse.getData();
		for (final Iterator<?> iterator = cmdData.entrySet().iterator(); iterator.hasNext();) {
			final Map.Entry<String, ArrayList<MenuLinkDetailsDT>> menu_category = (Map.Entry<String, ArrayList<MenuLinkDetailsDT>>) iterator
					.next();
			// only the first link of each entry is used
			final MenuLinkDetailsDT menuLinkDetails = menu_category.getValue().get(0);
			final String parent = menuLinkDetails.getParentId();
			final String child = menuLinkDetails.getChildId();
			this.uniqueIDs.add(parent);
			this.childParentMap.put(child, parent);

		}

		final ArrayList<Object> arrMenus = new ArrayList<>(20);
		// Menu item ids already emitted during this call, so an item listed under a second folder
		// is sent as a reference rather than a full copy.
		final HashSet<String> hsDuplicates = new HashSet<>();
		final ICommandResponse bpList = arrCommandResponse.get(2);
		final HashMap<String, Object> data = (HashMap<String, Object>) bpList.getData();

		final HostStatusTemporaryCache hostStatusTemporaryCache = HostStatusTemporaryCache.getInstance();

		final StatusEnum status = hostStatusTemporaryCache.getOverAllHostStatus();
		// Boolean.valueOf accepts "true" in any case; a missing property falls back to "false",
		// and then the host is reported online whatever the cache says.
		final boolean isOfflineEnabled = Boolean.valueOf(BankFusionPropertySupport.getProperty("conf/bankfusion.properties",
				"OfflineEnabled", "false"));
		if (isOfflineEnabled) {
			hostStatus = status.getStatus();
		} else {
			hostStatus = StatusEnum.ONLINE.getStatus();
		}

		for (final Iterator<?> iterator = data.entrySet().iterator(); iterator.hasNext();) {
			final Map.Entry<String, MenuValueObject> menu_category = (Map.Entry<String, MenuValueObject>) iterator.next();
			final MenuValueObject valueObject = menu_category.getValue();
			final String menuId = valueObject.getMenuId();
			MenuItem menu = new MenuItem();
			final MenuItem refMenu = new MenuItem();
			boolean menuAlreadyCreated = false;
			refMenu.setId(menuId);
			final String name = this.idValue.get(menuId);
			this.uniqueIDs.add(menuId);
			refMenu.setName(name);
			refMenu.setType(BankFusionMenu.FOLDER_MENU_TYPE);
			// An equal folder may already exist, created as a parent by loadParentMenu or by an
			// earlier call; the instance with the same id is reused so its children accumulate on
			// it.
			if (this.arrayAllMenus.contains(refMenu)) {
				for (final MenuItem referenceMenu : this.arrayAllMenus) {
					if (referenceMenu.getId().equals(refMenu.getId())) {
						menu = referenceMenu;
						menuAlreadyCreated = true;
						break;
					}
				}
			}
			// Only a new folder gets its description and is linked into its ancestor chain, which
			// also adds it to arrayAllMenus.
			if (!menuAlreadyCreated) {
				menu = refMenu;
				menu.setValue(valueObject.getDescription());
				this.loadParentMenu(menu);
			}
			final Iterator<?> it_menu = menu_category.getValue().getDisplayProperties().entrySet().iterator();
			final ArrayList<Object> aMenu = new ArrayList<>();
			final List<MenuItem> menuItems = new ArrayList<>();
			while (it_menu.hasNext()) {
				final Map.Entry<String, String[]> menu_item = (Map.Entry<String, String[]>) it_menu.next();
				MenuItem subMenu = null;
				final String mfid = menu_item.getKey();
				this.uniqueIDs.add(mfid);
				// A repeated id becomes a map {"_reference": id} in the JSON instead of a second
				// item.
				if (hsDuplicates.contains(mfid)) {
					final HashMap<String, String> forJson = new HashMap<>(1);
					forJson.put("_reference", mfid);
					aMenu.add(forJson);
				} else {
					subMenu = new MenuItem();
					subMenu.setId(mfid);
					subMenu.setName(menu_item.getValue()[0]);
					final int allowInOfflineIntStatus = getAllowInOfflineIntStatus(menu_item);
					subMenu.setState(allowInOfflineIntStatus);
					// With offline enabled and the host not online, only items whose flag resolves
					// to 0 stay active: a flag of "1" gives 1 and an inactive item, while "0", "7"
					// or "" give 0 and an active one.
					if (isOfflineEnabled) {
						if(status.equals(StatusEnum.ONLINE))
						{
							subMenu.setActive(true);
						}
						else if (allowInOfflineIntStatus == 0)
							{
							subMenu.setActive(true);
						}
						else
						{
							subMenu.setActive(false);
						}
					} else {
						subMenu.setActive(true);
					}
					subMenu.setType("MF");
					menuItems.add(subMenu);
					hsDuplicates.add(mfid);
				}
			}
			// String.compareTo orders by char value, so "Zeta" sorts before "alpha".
			Collections.sort(menuItems, new Comparator<MenuItem>() {
				@Override
				public int compare(final MenuItem first, final MenuItem second) {
					return first.getName().compareTo(second.getName());
				}
			});
			// References were added first, so they come before the sorted new items.
			aMenu.addAll(menuItems);
			final int indexCount = this.arrayAllMenus.indexOf(menu);
			// Children already on the folder, such as subfolders attached by loadParentMenu, are
			// kept and the new items are appended after them.
			if (menu.getSubMenu() != null && !menu.getSubMenu().isEmpty()) {
				final ArrayList<Object> subMenusList = menu.getSubMenu();
				subMenusList.addAll(aMenu);
				menu.addChildren(subMenusList);
			} else {
				menu.addChildren(aMenu);
			}
			// Re-inserts the folder at the index it held, so its place in the top-level order does
			// not move.
			this.arrayAllMenus.remove(menu);
			this.arrayAllMenus.add(indexCount, menu);
		}
		final Set<MenuItem> menuSet = new HashSet<>();
		menuSet.addAll(this.arrayAllMenus);
		menuSet.addAll(this.arrayChildMenus);
		for (int count = 0; count < this.arrayAllMenus.size(); count++) {
			// Child folders are left out here because they reach the JSON through their parents'
			// children lists.
			if (!this.arrayChildMenus.contains(this.arrayAllMenus.get(count))) {
				arrMenus.add(this.arrayAllMenus.get(count));
			}
		}
		final String sMenu = UXFactory.getJsonString(arrMenus);
		final IUXServiceData uxsd = UXFactory.getInitializedUXServiceData();
		final HashMap<String, String> hmData = new HashMap<>(1);
		hmData.put("menu", sMenu);
		hmData.put("saction", "menu");
		hmData.put(BankFusionMenu.HOST_STATUS, hostStatus);
		uxsd.setData(hmData);

		return uxsd;
	}

	/**
	 * Reads display property index 3: "1" gives 1, while any other number, non-numeric text, null
	 * or empty gives 0. The array must have at least four elements.
	 */
	public int getAllowInOfflineIntStatus(final Map.Entry<String, String[]> menu_item) {
		final String allowInOfflineStr = menu_item.getValue()[ConverterConstants.ALLOWINOFFLINE];
		if (allowInOfflineStr != null && !allowInOfflineStr.equals("")) {
			try {
				final int allowInOffline = Integer.parseInt(allowInOfflineStr);
				if (allowInOffline == ConverterConstants.ALLOWINOFFLINE_ONLINE) {
					return ConverterConstants.ALLOWINOFFLINE_ONLINE;
				} else if (allowInOffline == ConverterConstants.ALLOWINOFFLINE_OFFLINE) {
					return ConverterConstants.ALLOWINOFFLINE_OFFLINE;
				} else {
					return ConverterConstants.ALLOWINOFFLINE_OFFLINE;
				}
			} catch (final NumberFormatException e) {
				return ConverterConstants.ALLOWINOFFLINE_OFFLINE;
			}
		}
		return ConverterConstants.ALLOWINOFFLINE_OFFLINE;

	}

	/**
	 * Recursive method to load parent menus to display and adds child menu into respective parents
	 * and maintain two different list one for for all menu and another contains only child menu
	 * 
	 * @param menu
	 *            input menu
	 */
	private void loadParentMenu(final MenuItem menu) {
		// A menu with no recorded parent is a top-level entry.
		final String parentMenuId = this.childParentMap.get(menu.getId());
		if (parentMenuId == null) {
			if (!this.arrayAllMenus.contains(menu)) {
				this.arrayAllMenus.add(menu);
			}
		} else {
			ArrayList<Object> subMenuList = new ArrayList<>();

			final MenuItem refParentMenu = new MenuItem();
			MenuItem parentMenu = new MenuItem();

			refParentMenu.setId(parentMenuId);
			refParentMenu.setName(this.idValue.get(parentMenuId));
			refParentMenu.setType(BankFusionMenu.FOLDER_MENU_TYPE);
			// A menu with a parent goes into both lists, so convertMenuCommand will not emit it at
			// the top level.
			if (!this.arrayAllMenus.contains(menu)) {
				this.arrayAllMenus.add(menu);
				this.arrayChildMenus.add(menu);
			}
			// For an existing parent, the menu is appended to that parent's children without
			// recursing, because the parent's own chain was linked when it was created.
			if (this.arrayAllMenus.contains(refParentMenu)) {
				boolean parentFound = false;
				for (final Iterator<MenuItem> menuIterator = this.arrayAllMenus.iterator(); menuIterator.hasNext();) {
					parentMenu = menuIterator.next();
					if (parentMenu.equals(refParentMenu)) {
						parentFound = true;
						break;
					}
				}
				if (!parentFound) {
					return;
				}
				if (parentMenu.getSubMenu() != null) {
					subMenuList = parentMenu.getSubMenu();
				}
				subMenuList.add(menu);
				parentMenu.addChildren(subMenuList);
			} else {
				// A new parent starts with this menu as its only child and climbs further only if
				// it has a non-empty parent of its own. For links C to B and B to A,
				// loadParentMenu(C) creates B holding C, marks B as a child and recurses; A is
				// created holding B and stays top-level.
				parentMenu = refParentMenu;
				this.arrayAllMenus.add(parentMenu);
				subMenuList.add(menu);
				parentMenu.addChildren(subMenuList);
				if (this.childParentMap.get(parentMenuId) != null && !this.childParentMap.get(parentMenuId).equals("")) {
					this.arrayChildMenus.add(parentMenu);
					this.loadParentMenu(parentMenu);
				}
			}
		}
	}
}
