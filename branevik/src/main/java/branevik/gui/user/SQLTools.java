/*
 * Every statement is a settings entry, named by its key. prepare binds each ? by column name from
 * a vals Properties, and query turns each result row into a Properties keyed by column label. Each
 * public method opens its own connection and closes it in finally. Failures go to Common.debug,
 * and the method returns null, an empty result or nothing. Writes delete a user's child rows and
 * insert them again, with sort_order taken from list position.
 */
package branevik.gui.user;

import branevik.handlers.Common;
import branevik.handlers.JarFileLoader;
import branevik.server.VFS;

import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SQL user store (externalSqlUsers): users, their settings and lists, inheritance, groups and
 * VFS in the tables of the MySQL script in Preferences (prefs.UserConfig), through JDBC with the
 * sqlItems settings. Each ? of a statement takes the value named by its column: the column list
 * of an INSERT, else the column just before "=?" (a leading "SQL_FIELD_" is left off).
 */
public class SQLTools {
	/**
	 * Defaults until setSettings replaces them.
	 */
	public Properties settings = defaults();

	/**
	 * Loaded once by connect and reused until setSettings sees a change.
	 */
	Driver driver = null;

	/** User settings that are lists (Vectors of Properties) kept in tables of their own. */
	static String[] lists = { "events", "domain_root_list", "ip_restrictions", "web_buttons", "web_customizations" };

	/**
	 * The pairs array is read two at a time, key then value. The loop then derives a delete for
	 * each child table and a default query where none is set. For example, "events" gives "SELECT
	 * * FROM events WHERE userid=? ORDER BY sort_order", while the explicit properties and
	 * domain_root_list queries are kept.
	 */
	static Properties defaults() {
		String[] s = { "db_driver_file", "", "db_driver", "org.mariadb.jdbc.Driver", "db_url", "jdbc:mariadb://127.0.0.1:3306/branevik", "db_user", "branevik", "db_pass", "",
				"db_user_query", "SELECT * FROM users WHERE server_group=? AND username=?",
				"db_users_query", "SELECT username FROM users WHERE server_group=? ORDER BY username",
				"db_user_insert", "INSERT INTO users (username, password, server_group) VALUES (?, ?, ?)",
				"db_user_update", "UPDATE users SET username=?, password=? WHERE userid=?",
				"db_user_delete", "DELETE FROM users WHERE userid=?",
				"db_user_inheritance_query", "SELECT users.username, inheritance.inherit_username FROM inheritance, users WHERE inheritance.userid=users.userid AND users.server_group=? ORDER BY inheritance.userid, inheritance.sort_order",
				"db_user_inheritance_insert", "INSERT INTO inheritance (userid, inherit_username, sort_order) VALUES (?, ?, ?)",
				"db_user_properties_query", "SELECT prop_name, prop_value FROM user_properties WHERE userid=?",
				"db_user_properties_insert", "INSERT INTO user_properties (userid, prop_name, prop_value) VALUES (?, ?, ?)",
				"db_user_events_insert", "INSERT INTO events (userid, SQL_FIELD_name, command, event_dir_data, event_if_list, event_action_list, event_user_action_list, event_after_list, event_plugin_list, SQL_FIELD_from, SQL_FIELD_to, cc, bcc, subject, body, event_always_cb, event_after_cb, event_now_cb, event_if_cb, sort_order) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				"db_user_domain_root_list_query", "SELECT * FROM domain_root_list WHERE userid=?",
				"db_user_domain_root_list_insert", "INSERT INTO domain_root_list (userid, domain, path) VALUES (?, ?, ?)",
				"db_user_ip_restrictions_insert", "INSERT INTO ip_restrictions (userid, start_ip, type, stop_ip, sort_order) VALUES (?, ?, ?, ?, ?)",
				"db_user_web_buttons_insert", "INSERT INTO web_buttons (userid, sql_field_key, sql_field_value, sort_order) VALUES (?, ?, ?, ?)",
				"db_user_web_customizations_insert", "INSERT INTO web_customizations (userid, sql_field_key, sql_field_value, sort_order) VALUES (?, ?, ?, ?)",
				"db_user_vfs_query", "SELECT * FROM vfs WHERE userid=? ORDER BY sort_order",
				"db_user_vfs_insert", "INSERT INTO vfs (userid, url, type, path, sort_order) VALUES (?, ?, ?, ?, ?)",
				"db_user_vfs_vdir_insert", "INSERT INTO vfs (userid, url, type, path, sort_order) VALUES (?, ?, ?, ?, ?)",
				"db_user_vfs_permissions_query", "SELECT path, privs FROM vfs_permissions WHERE userid=?",
				"db_user_vfs_permissions_insert", "INSERT INTO vfs_permissions (userid, path, privs) VALUES (?, ?, ?)",
				"db_groups_query", "SELECT `groups`.groupname, users.username FROM `groups` LEFT JOIN users ON `groups`.userid=users.userid WHERE `groups`.server_group=?",
				"db_groups_delete", "DELETE FROM `groups` WHERE server_group=?",
				"db_groups_insert", "INSERT INTO `groups` (groupname, userid, server_group) VALUES (?, ?, ?)", "debug", "false" };
		Properties p = new Properties();
		for (int x = 0; x < s.length; x += 2)
			p.put(s[x], s[x + 1]);
		String[] tables = { "inheritance", "properties", "events", "domain_root_list", "ip_restrictions", "web_buttons", "web_customizations", "vfs", "vfs_permissions" };
		for (int x = 0; x < tables.length; x++) {
			String table = tables[x].equals("properties") ? "user_properties" : tables[x];
			p.put("db_user_" + tables[x] + "_delete", "DELETE FROM " + table + " WHERE userid=?");
			if (p.get("db_user_" + tables[x] + "_query") == null)
				p.put("db_user_" + tables[x] + "_query", "SELECT * FROM " + table + " WHERE userid=? ORDER BY sort_order");
		}
		return p;
	}

	/** The stored settings over the defaults (an empty one keeps the default). */
	public void setSettings(Properties p) {
		// Starting from fresh defaults means a key dropped from the stored settings reverts to its
		// default. A null p is read as empty.
		Properties s = defaults();
		Enumeration keys = p == null ? new Properties().keys() : p.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			if (!p.getProperty(key, "").trim().equals(""))
				s.put(key, p.getProperty(key));
		}
		// Normalising before the comparison makes "...=?;" equal "...=?". Any change, including a
		// changed password, drops the cached driver.
		fixSql(s);
		if (!s.equals(settings))
			driver = null;
		settings = s;
	}

	/** Statements pasted from a SQL console: no surrounding blanks, no closing ";" (JDBC takes one statement). */
	public static void fixSql(Properties p) {
		Enumeration keys = p.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			// Only statement keys are touched; db_url, debug and the like keep their values.
			if (!key.matches(".*_(query|insert|update|delete)"))
				continue;
			String sql = p.getProperty(key, "").trim();
			// Loops so several closers and blanks between them all go: "DELETE FROM x ; ;" becomes
			// "DELETE FROM x".
			while (sql.endsWith(";"))
				sql = sql.substring(0, sql.length() - 1).trim();
			p.put(key, sql);
		}
	}

	/**
	 * The driver class is loaded through a JarFileLoader over db_driver_file when one is set,
	 * otherwise through this class's loader, and it is instantiated directly. Each call opens a
	 * new Connection, which the caller must close.
	 */
	Connection connect() throws Exception {
		if (driver == null) {
			ClassLoader cl = getClass().getClassLoader();
			if (!settings.getProperty("db_driver_file", "").equals(""))
				cl = new JarFileLoader(new URL[] { new File(settings.getProperty("db_driver_file")).toURI().toURL() });
			driver = (Driver) Class.forName(settings.getProperty("db_driver"), true, cl).getDeclaredConstructor().newInstance();
		}
		Properties info = new Properties();
		info.put("user", settings.getProperty("db_user", ""));
		info.put("password", settings.getProperty("db_pass", ""));
		Connection c = driver.connect(settings.getProperty("db_url"), info);
		// Driver.connect returns null for a URL its driver does not handle.
		if (c == null)
			throw new Exception("The driver does not take " + settings.getProperty("db_url"));
		return c;
	}

	/**
	 * Strips backticks, any table prefix, and a SQL_FIELD_ prefix in any case:
	 * "`groups`.groupname" gives "groupname", " SQL_FIELD_from" gives "from", "sql_field_key"
	 * gives "key".
	 */
	static String column(String name) {
		name = name.replace("`", "").trim();
		name = name.substring(name.lastIndexOf(".") + 1);
		return name.toUpperCase().startsWith("SQL_FIELD_") ? name.substring(10) : name;
	}

	/**
	 * For "UPDATE users SET username=?, password=? WHERE userid=?" the names are username,
	 * password and userid, bound in that order. In an INSERT, the VALUES list must hold one ? per
	 * listed column, in the same order. A missing value binds "".
	 */
	PreparedStatement prepare(Connection c, String key, Properties vals) throws Exception {
		String sql = settings.getProperty(key);
		if (settings.getProperty("debug", "").equals("true"))
			Common.debug(0, "SQL:" + sql + " " + vals);
		Vector names = new Vector();
		// Case-insensitive and dot-all; captures the text inside the first parentheses after the
		// table name.
		Matcher m = Pattern.compile("(?is)^\\s*INSERT\\s+INTO\\s+[^(]+\\(([^)]*)\\)").matcher(sql);
		if (m.find())
			names.addAll(Arrays.asList(m.group(1).split(",")));
		else
			for (m = Pattern.compile("([\\w.`]+)\\s*=\\s*\\?").matcher(sql); m.find();)
				names.addElement(m.group(1));
		PreparedStatement ps = c.prepareStatement(sql);
		for (int x = 0; x < names.size(); x++)
			ps.setString(x + 1, vals.getProperty(column(names.elementAt(x).toString()), ""));
		return ps;
	}

	/**
	 * SQL NULL columns are left out of the row, so callers' getProperty defaults apply. Column
	 * labels are used, so an alias names the key.
	 */
	Vector query(Connection c, String key, Properties vals) throws Exception {
		Vector rows = new Vector();
		PreparedStatement ps = prepare(c, key, vals);
		try {
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Properties row = new Properties();
				for (int x = 1; x <= md.getColumnCount(); x++)
					if (rs.getString(x) != null)
						row.put(column(md.getColumnLabel(x)), rs.getString(x));
				rows.addElement(row);
			}
		} finally {
			// Closing the statement also closes its ResultSet.
			ps.close();
		}
		return rows;
	}

	void update(Connection c, String key, Properties vals) throws Exception {
		PreparedStatement ps = prepare(c, key, vals);
		try {
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * A null value becomes "", because a Properties cannot hold null.
	 */
	static Properties vals(String... kv) {
		Properties p = new Properties();
		for (int x = 0; x < kv.length; x += 2)
			p.put(kv[x], kv[x + 1] == null ? "" : kv[x + 1]);
		return p;
	}

	/** The user's row in users (userid, username, password), or null. */
	Properties userRow(Connection c, String serverGroup, String username) throws Exception {
		// Only the first matching row counts.
		Vector rows = query(c, "db_user_query", vals("server_group", serverGroup, "username", username));
		return rows.size() == 0 ? null : (Properties) rows.elementAt(0);
	}

	/** The user's own settings, or null when there is no such user. */
	Properties readUser(Connection c, String serverGroup, String username) throws Exception {
		Properties row = userRow(c, serverGroup, username);
		if (row == null)
			return null;
		// The id key matches the "userid=?" of each child query.
		Properties id = vals("userid", row.getProperty("userid"));
		Properties user = new Properties();
		Vector props = query(c, "db_user_properties_query", id);
		for (int x = 0; x < props.size(); x++) {
			Properties p = (Properties) props.elementAt(x);
			user.put(p.getProperty("prop_name"), p.getProperty("prop_value", ""));
		}
		for (int x = 0; x < lists.length; x++) {
			Vector items = query(c, "db_user_" + lists[x] + "_query", id);
			for (int xx = 0; xx < items.size(); xx++) {
				((Properties) items.elementAt(xx)).remove("userid");
				((Properties) items.elementAt(xx)).remove("sort_order");
			}
			if (items.size() > 0)
				user.put(lists[x], items);
		}
		// Put last, so the users row wins over stored properties of the same name.
		user.put("username", row.getProperty("username"));
		user.put("password", row.getProperty("password", ""));
		return user;
	}

	/**
	 * The user's settings (flattened: /assets/default_user.xml, default, parents, the user), null
	 * when there is no such user. With a VFS, the VFS of the user (or of the last parent, then
	 * default, when the user sets no root_dir) is laid out in its home folder.
	 */
	public Properties loadUser(String serverGroup, String username, VFS uVFS, Boolean flatten, Properties inheritance) {
		try {
			// Inheritance keys are upper case, so the lookup below uppercases the name.
			if (inheritance == null)
				inheritance = loadInheritance(serverGroup);
			Connection c = connect();
			try {
				Properties own = readUser(c, serverGroup, username);
				if (own == null)
					return null;
				Vector chain = new Vector();
				chain.addElement("default");
				if (inheritance.get(username.toUpperCase()) != null)
					chain.addAll((Vector) inheritance.get(username.toUpperCase()));
				Properties user = own;
				// The VFS owner is the user when it sets its own root_dir. Otherwise it is the
				// last chain entry with a root_dir. For the chain default, ADMINS, STAFF, where
				// only ADMINS sets root_dir, the owner is ADMINS.
				String owner = own.get("root_dir") != null ? username : "default";
				// The VFS also needs the chain read, since the owner comes from it.
				if (flatten.booleanValue() || uVFS != null) {
					user = (Properties) Common.readXMLObject(getClass().getResource("/assets/default_user.xml"));
					if (user == null)
						user = new Properties();
					for (int x = 0; x < chain.size(); x++) {
						// An entry naming the user itself is skipped, and the user's own settings
						// are applied last, over default_user.xml and the chain in order.
						Properties p = chain.elementAt(x).toString().equalsIgnoreCase(username) ? null : readUser(c, serverGroup, chain.elementAt(x).toString());
						if (p != null)
							user.putAll(p);
						if (p != null && p.get("root_dir") != null && own.get("root_dir") == null)
							owner = p.getProperty("username");
					}
					user.putAll(own);
				}
				if (uVFS != null)
					writeVFS(c, serverGroup, owner, uVFS);
				return flatten.booleanValue() ? user : own;
			} finally {
				c.close();
			}
		} catch (Exception e) {
			// A failure returns null, the same as a missing user.
			Common.debug(1, e);
		}
		return null;
	}

	/** Lays out the owner's items and virtual folders in the VFS's home, its privileges in <home>.XML. */
	void writeVFS(Connection c, String serverGroup, String owner, VFS uVFS) throws Exception {
		String home = uVFS.getHome();
		// The home folder is rebuilt from scratch each time.
		Common.recurseDelete(home, true);
		new File(home).mkdirs();
		Properties row = userRow(c, serverGroup, owner);
		// With no owner row, userid -1 matches nothing, and the home stays empty.
		Properties id = vals("userid", row == null ? "-1" : row.getProperty("userid"));
		Vector items = query(c, "db_user_vfs_query", id);
		for (int x = 0; x < items.size(); x++) {
			Properties p = (Properties) items.elementAt(x);
			// A path of "/docs/a" becomes "docs/a" under home. A vdir becomes a folder; any other
			// item becomes an XML file holding a one-element Vector of url and type.
			String path = p.getProperty("path", "/").substring(1);
			if (p.getProperty("type", "").equals("vdir")) {
				new File(home + path).mkdirs();
			} else {
				Vector v = new Vector();
				v.addElement(vals("url", p.getProperty("url"), "type", p.getProperty("type")));
				uVFS.common_code.writeXMLObject(home + path, v, "VFS");
			}
		}
		Vector privs = query(c, "db_user_vfs_permissions_query", id);
		// A home of "/tmp/u1/" gives "/tmp/u1.XML". The old file is always deleted and is
		// rewritten only when rows exist.
		String privFile = home.substring(0, home.length() - 1) + ".XML";
		new File(privFile).delete();
		if (privs.size() > 0)
			uVFS.common_code.writeXMLObject(privFile, privs, "VFS");
		uVFS.reset();
	}

	public Vector loadUserList(String serverGroup) {
		Vector v = new Vector();
		try {
			Connection c = connect();
			try {
				Vector rows = query(c, "db_users_query", vals("server_group", serverGroup));
				for (int x = 0; x < rows.size(); x++)
					v.addElement(((Properties) rows.elementAt(x)).getProperty("username"));
			} finally {
				c.close();
			}
		} catch (Exception e) {
			Common.debug(1, e);
		}
		return v;
	}

	/**
	 * Stores the user: its row, settings and lists; its inheritance when given; the items and
	 * virtual folders under the VFS home folder and the privileges when given.
	 */
	public void writeUser(String serverGroup, String username, Properties user, Vector inheritance, String home, Object permissions) {
		try {
			Connection c = connect();
			try {
				Properties row = userRow(c, serverGroup, username);
				// With no password in user, an existing row keeps its stored one.
				Properties v = vals("username", username, "password", user.getProperty("password", row == null ? "" : row.getProperty("password")), "server_group", serverGroup);
				if (row == null) {
					update(c, "db_user_insert", v);
					// Re-read to get the userid the database assigned to the new row.
					row = userRow(c, serverGroup, username);
				} else {
					v.put("userid", row.getProperty("userid"));
					update(c, "db_user_update", v);
				}
				String id = row.getProperty("userid");
				update(c, "db_user_properties_delete", vals("userid", id));
				Enumeration keys = user.keys();
				while (keys.hasMoreElements()) {
					String key = keys.nextElement().toString();
					// Only String values become properties. Vectors are stored only for the names
					// in lists, and any other type is not stored.
					if (user.get(key) instanceof String && !key.equals("username") && !key.equals("password"))
						update(c, "db_user_properties_insert", vals("userid", id, "prop_name", key, "prop_value", user.getProperty(key)));
				}
				for (int x = 0; x < lists.length; x++) {
					update(c, "db_user_" + lists[x] + "_delete", vals("userid", id));
					Vector items = user.get(lists[x]) instanceof Vector ? (Vector) user.get(lists[x]) : new Vector();
					for (int xx = 0; xx < items.size(); xx++) {
						// Cloned, so the caller's item does not gain userid and sort_order. Three
						// events get sort_order 0, 1 and 2.
						Properties p = (Properties) ((Properties) items.elementAt(xx)).clone();
						p.put("userid", id);
						p.put("sort_order", "" + xx);
						update(c, "db_user_" + lists[x] + "_insert", p);
					}
				}
				// A null inheritance, home or non-Properties permissions leaves those rows as they
				// are.
				if (inheritance != null)
					writeInheritance(c, id, inheritance);
				if (home != null) {
					update(c, "db_user_vfs_delete", vals("userid", id));
					writeItems(c, id, new File(home), "/", new int[1]);
				}
				if (permissions instanceof Properties) {
					update(c, "db_user_vfs_permissions_delete", vals("userid", id));
					keys = ((Properties) permissions).keys();
					while (keys.hasMoreElements()) {
						String path = keys.nextElement().toString();
						update(c, "db_user_vfs_permissions_insert", vals("userid", id, "path", path, "privs", ((Properties) permissions).getProperty(path)));
					}
				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			Common.debug(1, e);
		}
	}

	/**
	 * Names are sorted and the walk goes depth-first, sharing one counter through order. So a
	 * folder "a" holding "x", next to a file "b", gives /a/ 0, /a/x 1, /b 2. A file that does not
	 * read as a non-empty Vector is skipped.
	 */
	void writeItems(Connection c, String id, File dir, String path, int[] order) throws Exception {
		String[] names = dir.list();
		// list returns null for a path that is not a readable folder.
		if (names == null)
			return;
		Arrays.sort(names);
		for (int x = 0; x < names.length; x++) {
			File f = new File(dir, names[x]);
			if (f.isDirectory()) {
				update(c, "db_user_vfs_vdir_insert", vals("userid", id, "url", "", "type", "vdir", "path", path + names[x] + "/", "sort_order", "" + order[0]++));
				writeItems(c, id, f, path + names[x] + "/", order);
			} else {
				Object o = Common.readXMLObject(f.getPath());
				if (o instanceof Vector && ((Vector) o).size() > 0) {
					Properties item = (Properties) ((Vector) o).elementAt(0);
					update(c, "db_user_vfs_insert", vals("userid", id, "url", item.getProperty("url"), "type", item.getProperty("type"), "path", path + names[x], "sort_order", "" + order[0]++));
				}
			}
		}
	}

	void writeInheritance(Connection c, String id, Vector parents) throws Exception {
		update(c, "db_user_inheritance_delete", vals("userid", id));
		for (int x = 0; x < parents.size(); x++)
			update(c, "db_user_inheritance_insert", vals("userid", id, "inherit_username", parents.elementAt(x).toString().toUpperCase(), "sort_order", "" + x));
	}

	/** Renames the user (its password stays, or becomes the one in user). */
	public void updateUser(String serverGroup, String username1, String username2, Properties user) {
		// Only the name and password change; an unknown username1 does nothing. A null user keeps
		// the stored password.
		try {
			Connection c = connect();
			try {
				Properties row = userRow(c, serverGroup, username1);
				if (row != null)
					update(c, "db_user_update", vals("userid", row.getProperty("userid"), "username", username2, "password", user == null ? row.getProperty("password") : user.getProperty("password", row.getProperty("password"))));
			} finally {
				c.close();
			}
		} catch (Exception e) {
			Common.debug(1, e);
		}
	}

	public void deleteUser(String serverGroup, String username) {
		try {
			Connection c = connect();
			try {
				Properties row = userRow(c, serverGroup, username);
				if (row == null)
					return;
				Properties id = vals("userid", row.getProperty("userid"));
				String[] tables = { "inheritance", "properties", "events", "domain_root_list", "ip_restrictions", "web_buttons", "web_customizations", "vfs", "vfs_permissions" };
				// Child rows go first, then the users row.
				for (int x = 0; x < tables.length; x++)
					update(c, "db_user_" + tables[x] + "_delete", id);
				update(c, "db_user_delete", id);
			} finally {
				c.close();
			}
		} catch (Exception e) {
			Common.debug(1, e);
		}
	}

	/** USERNAME -> Vector of PARENTS (upper case), as inheritance.XML holds it. */
	public Properties loadInheritance(String serverGroup) {
		Properties inheritance = new Properties();
		try {
			Connection c = connect();
			try {
				// The query orders by userid and sort_order, so each Vector keeps the parents in
				// chain order.
				Vector rows = query(c, "db_user_inheritance_query", vals("server_group", serverGroup));
				for (int x = 0; x < rows.size(); x++) {
					Properties p = (Properties) rows.elementAt(x);
					String key = p.getProperty("username").toUpperCase();
					if (inheritance.get(key) == null)
						inheritance.put(key, new Vector());
					((Vector) inheritance.get(key)).addElement(p.getProperty("inherit_username").toUpperCase());
				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			Common.debug(1, e);
		}
		return inheritance;
	}

	/** Writes the chain of every user of the map that is in the store. */
	public void writeInheritance(String serverGroup, Properties inheritance) {
		try {
			Connection c = connect();
			try {
				Enumeration keys = inheritance.keys();
				while (keys.hasMoreElements()) {
					String key = keys.nextElement().toString();
					Properties row = userRow(c, serverGroup, key);
					// Users missing from the store, and values that are not Vectors, are skipped.
					if (row != null && inheritance.get(key) instanceof Vector)
						writeInheritance(c, row.getProperty("userid"), (Vector) inheritance.get(key));
				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			Common.debug(1, e);
		}
	}

	/** Group name -> Vector of member names (upper case), as groups.XML holds it. */
	public Properties loadGroups(String serverGroup) {
		Properties groups = new Properties();
		try {
			Connection c = connect();
			try {
				Vector rows = query(c, "db_groups_query", vals("server_group", serverGroup));
				for (int x = 0; x < rows.size(); x++) {
					Properties p = (Properties) rows.elementAt(x);
					if (groups.get(p.getProperty("groupname")) == null)
						groups.put(p.getProperty("groupname"), new Vector());
					// With the LEFT JOIN, a group with no matching member still appears, with an
					// empty Vector, because its NULL username column is left out of the row.
					if (p.getProperty("username") != null)
						((Vector) groups.get(p.getProperty("groupname"))).addElement(p.getProperty("username").toUpperCase());
				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			Common.debug(1, e);
		}
		return groups;
	}

	/** Replaces the server group's groups; a group without members keeps a row with userid 0. */
	public void writeGroups(String serverGroup, Properties groups) {
		try {
			Connection c = connect();
			try {
				// Replaces every group of the server group, not just those in the map.
				update(c, "db_groups_delete", vals("server_group", serverGroup));
				Enumeration keys = groups.keys();
				while (keys.hasMoreElements()) {
					String name = keys.nextElement().toString();
					Vector members = (Vector) groups.get(name);
					// Runs at least once, so an empty member list still writes one row with userid
					// 0. A member not found in the store is also written with userid 0. For
					// {"ops": [A, B]} two rows are written.
					for (int x = 0; x < members.size() || x == 0; x++) {
						Properties row = x < members.size() ? userRow(c, serverGroup, members.elementAt(x).toString()) : null;
						update(c, "db_groups_insert", vals("groupname", name, "userid", row == null ? "0" : row.getProperty("userid"), "server_group", serverGroup));
					}
				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			Common.debug(1, e);
		}
	}
}
