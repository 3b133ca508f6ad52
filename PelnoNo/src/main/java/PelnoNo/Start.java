/*
 * Authenticates a login against an LDAP directory and, when it succeeds, fills in the server's
 * user record and a one-folder virtual file system from the directory entry. run is the entry
 * point: for a login not already handled by another config, it calls loadUser. loadUser finds the
 * entry with an admin bind (lookupUser), checks the password by binding as that entry
 * (checkLogin), checks group membership (roleCheck), applies template settings (loadTemplateUser)
 * and then picks a home folder. Every LDAP context is built from getEnvironment, and every method
 * reads the shared settings Properties. Successful loads are kept in userCache for cache_minutes.
 */
package PelnoNo;

import branevik.handlers.Common;
import branevik.user.UserTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Start implements Serializable {
	Properties settings = new Properties();
	String version = "4.3.5";
	GUI g = null;
	/**
	 * Keyed by username and password joined together; each value is a Properties holding "time"
	 * (epoch millis as text) and "ldapUser" (the lookupUser result).
	 */
	Properties userCache = new Properties();
	Common c = new Common();

	/**
	 * Returns a new Properties on each call. memberOf and searchFilter have no "?", so with these
	 * values lookupUser searches sAMAccountName=<name> and roleCheck looks for member=<user DN>.
	 */
	public Properties getDefaults() {
		Properties p = new Properties();
		p.put("enabled", "false");
		p.put("debug", "false");
		p.put("searchBase", "DC=domain,DC=com");
		p.put("ldap_roles", "");
		p.put("memberOf", "member");
		p.put("adminUsername", "ldapSearch");
		p.put("adminPassword", "fakepassword");
		p.put("defaultDomain", "uid=?,DC=domain,DC=com");
		p.put("ldapURL", "ldap://ldap.company.com/");
		p.put("usernameTemplate", "");
		p.put("searchFilter", "sAMAccountName");
		p.put("homeDirectory", "homeDirectory");
		p.put("privs", "(read)(write)(view)(delete)(deletedir)(makedir)(rename)(resume)");
		p.put("UserHome", "");
		p.put("cache_minutes", "20");
		p.put("useLocalDirectory", "false");
		p.put("authenticationOnly", "false");
		p.put("overwrite_vfs", "true");
		p.put("server_item", "All");
		p.put("version", version);
		return p;
	}

	/**
	 * Keeps the given object itself as settings, so later changes made by the caller to p are seen
	 * here.
	 */
	public void setSettings(Properties p) throws Exception {
		this.settings = p;
		if (g != null) g.setSettings(settings);
	}

	public Properties getSettings() {
		if (g != null) settings = g.getSettings();
		// Stamped on every read, so the returned settings always carry this class's version
		// whatever was loaded.
		settings.put("version", version);
		return settings;
	}

	public JPanel getPrefsPanel() {
		if (g == null) {
			g = new GUI();
		}
		g.setParent(this);
		g.setSettings(settings);
		return g;
	}

	/**
	 * Always returns null; its work is done by editing info in place. Settings must contain
	 * "enabled", because getProperty returns null for a missing key and the equalsIgnoreCase call
	 * would then throw.
	 */
	public Object run(Properties info) {
		if (!settings.getProperty("enabled").equalsIgnoreCase("true")) return null;

		if (info.getProperty("action", "").equals("login")) {
			if (info.getProperty("ldap_logged_in", "false").equals("false")) {
				Properties user_info = (Properties) info.get("user_info");
				if (user_info == null) user_info = new Properties();
				if (info.getProperty("action", "").equals("login") && (get("server_item").trim().equalsIgnoreCase("All") || get("server_item").trim().length() == 0 || user_info.getProperty("listen_ip_port", "").equals(get("server_item").trim()))) {
					loadUser(info);
				}
			} else {
				// loadUser sets ldap_logged_in to "true" on this same info, so any later config
				// that gets it stops here.
				msg("Skipping this config as user already successful on another LDAP login config.");
			}
		}

		return null;
	}

	/**
	 * Binds as the configured admin account. Both "Success!" and the exception text are shown in
	 * an error-type dialog.
	 */
	public void testSettings() {
		String error = "Success!";
		try {
			checkLogin(settings.getProperty("adminUsername"), settings.getProperty("adminPassword"));
		} catch (Exception e) {
			msg(e);
			error = e.toString();
		}
		JOptionPane.showMessageDialog(null, error, "Alert", JOptionPane.ERROR_MESSAGE);
	}

	public String testSearch(String searchName) {
		Properties ldapUser = lookupUser(searchName);

		if (ldapUser == null) {
			return "No match was found.  Check the username, or search field and try again.";
		} else {
			return ("Success!  Found:" + ldapUser.getProperty("fullUsernamePath"));
		}
	}

	public String testSearchRole(String searchName) {
		if (get("ldap_roles").trim().equals("")) {
			return "No roles have been specified.";
		} else {
			Properties ldapUser = lookupUser(searchName);

			if (ldapUser == null) {
				return "No match was found.  Check the username, or search field and try again.\r\n(Role not verified since user could not be found.)";
			} else {
				boolean ok = false;
				try {
					// An exception from roleCheck is printed and leaves ok false, so the caller
					// sees the Failure message.
					ok = roleCheck(ldapUser.getProperty("fullUsernamePath"), get("ldap_roles"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (ok) {
					return ("Success!  Found " + ldapUser.getProperty("fullUsernamePath") + " in the specified roles.");
				} else {
					return ("Failure!  Found " + ldapUser.getProperty("fullUsernamePath") + " but they were not in the specified roles.");
				}
			}
		}
	}

	/**
	 * Sets info's action to "success" only when the user is found and either a home folder or a
	 * template was loaded, or the auth-only case applies. Any exception along the way is logged
	 * and leaves action unchanged.
	 */
	public void loadUser(Properties info) {
		boolean found_user = false;
		boolean foundHomeDir = false;
		boolean loadedUser = false;

		Properties user = (Properties) info.get("user");
		String username = info.getProperty("username");
		String password = info.getProperty("password");
		// Removes every slash and backslash, so "DOM\bob" becomes "DOMbob" before it is used in
		// the cache key, the search filter and the folder paths.
		username = username.replaceAll("/", "");
		username = username.replaceAll("\\\\", "");

		try {
			msg("Checking login information for user.");
			Properties ldapUser = (Properties) userCache.get(username + password);

			if (ldapUser != null) {
				Properties cache = ldapUser;
				ldapUser = (Properties) cache.get("ldapUser");

				// With cache_minutes 20, an entry older than 1,200,000 ms is dropped and the
				// lookup is done again. An entry with no "time" reads as 0 and is always expired.
				if (((new Date().getTime()) - Long.parseLong(cache.getProperty("time", "0"))) > (1000 * 60 * Integer.parseInt(get("cache_minutes")))) {
					ldapUser = null;
					userCache.remove(username + password);
				}
			}

			// A blank password only goes on when a cached entry exists for the same key.
			if ((ldapUser != null) || !password.trim().equals("")) {
				msg("Looking up user's information...");

				if (ldapUser == null) {
					ldapUser = lookupUser(username);
				} else {
					msg("Using cached ldap information.");
				}

				// If lookupUser found nothing, ldapUser is null and this getProperty throws,
				// ending in the catch below with no success. checkLogin either returns true or
				// throws on a failed bind.
				if (checkLogin(ldapUser.getProperty("fullUsernamePath"), c.encode_pass(password, "DES"))) {
					msg("Credentials OK.");
					msg("got users information:" + ldapUser);

					if ((ldapUser != null) && roleCheck(ldapUser.getProperty("fullUsernamePath"), get("ldap_roles"))) {
						loadedUser = loadTemplateUser(user, info);

						// Copies each directory attribute with an "ldap_" prefix. A multi-valued
						// attribute is a Vector, so its text is the bracketed list form.
						Enumeration keys = ldapUser.keys();
						while (keys.hasMoreElements()) {
							String key = keys.nextElement().toString();
							try {
								user.put("ldap_" + key, ldapUser.get(key).toString());
							} catch (Exception e) {
							}
						}

						// Set before the home folder is chosen; it is cleared again if no folder
						// can be used.
						found_user = true;

						user.put("username", username);
						user.put("userpass", password);

						String localPath = null;
						if (get("authenticationOnly").equals("false")) {
							Vector VFSItems = new Vector();
							Properties permissions = new Properties();

							String users_path = System.getProperty("branevik.plugins") + "plugins/CrushLDAP_VFS/" + username;
							msg("Creating file system for user...");
							// When the directory entry lacks the configured attribute, this
							// fallback path is what the exists check below tests.
							localPath = ldapUser.getProperty(get("homeDirectory"), "/made/up/dir/path/that wont/exists/no matter what/asfdfasgf453t453/");
							msg("Found HomeDir record of:" + localPath);

							if (!(new File(localPath).exists())) {
								msg("Homedir cannot be accessed, looking for local folder for user.");
								localPath = null;

								if (settings.getProperty("useLocalDirectory").equalsIgnoreCase("true")) {
									// With UserHome "" as in getDefaults, getProperty returns ""
									// rather than the fallback, so user bob gets "/bob/". With
									// "/srv/ldap", bob gets "/srv/ldap/bob/".
									localPath = settings.getProperty("UserHome", System.getProperty("branevik.plugins") + "plugins/CrushLDAPUsers/");

									if (!localPath.endsWith("/")) localPath = localPath + "/";

									localPath = localPath + username + "/";
									new File(localPath).mkdirs();
									foundHomeDir = true;

									msg("Using local folder:" + localPath);
								}
							} else {
								foundHomeDir = true;
							}

							if (localPath != null) {
								String buildPrivs = get("privs");
								// The permission key is the folder name in upper case between
								// slashes, e.g. "/srv/ldap/bob/" gives "/BOB/".
								permissions.put("/" + new File(localPath).getName().toUpperCase() + "/", buildPrivs);

								Properties dir_item = new Properties();
								dir_item.put("url", new File(localPath).toURI().toURL().toExternalForm());
								dir_item.put("type", "dir");

								Vector v = new Vector();
								v.addElement(dir_item);

								// One VFS entry mounted at "/" under the folder's own name,
								// pointing at the folder's file URL.
								Properties p = new Properties();
								p.put("dir", "/");
								p.put("name", new File(localPath).getName());
								p.put("data", v);
								VFSItems.addElement(p);

								msg("Configuring VFS.");
								info.put("VFSItems", VFSItems);
								info.put("permissions", permissions);
								info.put("uVFS", users_path);
								info.put("templateUser", get("usernameTemplate"));
								info.put("overwrite_vfs", get("overwrite_vfs"));
								info.put("ldap_logged_in", "true");

								if (get("authenticationOnly").equals("true") && info.getProperty("authenticationOnlyExists", "").equals("false")) {
									info.put("ldap_logged_in", "false");
								}

								user.put("root_dir", "/");
							} else {
								// No usable folder, so the login is not counted as found.
								found_user = false;
							}
						}

						info.put("authenticationOnly", get("authenticationOnly"));

						// localPath stays null when authenticationOnly is not "false", so those
						// logins are never cached.
						if (localPath != null) {
							msg("User loaded.");
							Properties cache = new Properties();
							cache.put("time", "" + (new Date().getTime()));
							cache.put("ldapUser", ldapUser);
							userCache.put(username + password, cache);
						}
					}
				}
			}
		} catch (Exception e) {
			msg(e);
		}

		msg("Success login:" + (found_user && (foundHomeDir || loadedUser || get("authenticationOnly").equals("true"))));
		msg("found_user:" + found_user);
		msg("foundHomeDir:" + foundHomeDir);
		msg("loadedUser:" + loadedUser);
		msg("authenticationOnly:" + get("authenticationOnly"));
		msg("authenticationOnlyExists:" + info.getProperty("authenticationOnlyExists", ""));
		// For example, with authenticationOnly "true", info's authenticationOnlyExists "true" and
		// a passed bind and role check, success is set with no home folder or template.
		if (found_user && (foundHomeDir || loadedUser || get("authenticationOnly").equals("true") && info.getProperty("authenticationOnlyExists", "").equals("true"))) {
			info.put("action", "success");
		}
	}

	/**
	 * A bind that succeeds is the password check. The context is closed at once, and a bad
	 * password surfaces as a thrown NamingException, not a false return.
	 */
	public boolean checkLogin(String username, String password) throws Exception {
		msg("CheckLogin...username:" + username);
		Hashtable envGC = getEnvironment(username, password);
		new InitialDirContext(envGC).close();
		return true;
	}

	/**
	 * Binds as the admin and returns only the first match, with "fullUsernamePath" set to its full
	 * DN. Returns null when nothing matches or a NamingException occurs.
	 */
	public Properties lookupUser(String username) {
		Properties info = null;
		InitialDirContext ctxGC = null;
		try {
			Hashtable envGC = getEnvironment(settings.getProperty("adminUsername"), settings.getProperty("adminPassword"));

			SearchControls searchCtls = new SearchControls();
			// Asks for the configured home directory attribute together with all user attributes.
			String[] returnedAtts = { get("homeDirectory"), "*" };
			searchCtls.setReturningAttributes(returnedAtts);

			searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

			ctxGC = new InitialDirContext(envGC);

			String safeUsername = escapeFilterValue(username);
			String searchFilter = get("searchFilter");
			// A filter holding "?" is passed with the escaped name to Common.replace_str.
			// Otherwise it is used as an attribute name, so sAMAccountName and bob give
			// sAMAccountName=bob.
			if (searchFilter.indexOf("?") >= 0) {
				searchFilter = Common.replace_str(searchFilter, "?", safeUsername);
			} else {
				searchFilter = searchFilter + "=" + safeUsername;
			}
			msg("searchLocation:" + settings.getProperty("searchBase"));
			msg("searchFilter:" + searchFilter);
			NamingEnumeration answer = ctxGC.search(settings.getProperty("searchBase"), searchFilter, searchCtls);

			if (answer.hasMoreElements()) {
				SearchResult sr = (SearchResult) answer.next();
				Attributes attrs = sr.getAttributes();
				info = new Properties();
				info.put("fullUsernamePath", sr.getNameInNamespace());
				if (attrs != null) {
					Enumeration ee = attrs.getIDs();
					while (ee.hasMoreElements()) {
						String key = ee.nextElement().toString();
						// Multi-valued attributes become a Vector of strings. A single value is
						// stored as the raw object the directory returned.
						if (attrs.get(key).size() > 1) {
							Vector v = new Vector();
							for (int x = 0; x < attrs.get(key).size(); x++) {
								String val = attrs.get(key).get(x).toString();
								v.addElement(val);
							}
							info.put(key, v);
						} else {
							info.put(key, attrs.get(key).get());
						}
					}
				}
			}

			ctxGC.close();
		} catch (NamingException e) {
			msg(e);
		} finally {
			if (ctxGC != null) {
				try {
					ctxGC.close();
				} catch (NamingException e) {
				}
			}
		}

		return info;
	}

	// Escapes characters with special meaning in an LDAP search filter value (RFC 4515).
	static String escapeFilterValue(String value) {
		// A null value comes back as null.
		if (value == null) return value;
		StringBuffer sb = new StringBuffer();
		// Each special character becomes a backslash and two hex digits, e.g. "a*b(c)" becomes
		// "a\2ab\28c\29"; all other characters are copied unchanged.
		for (int x = 0; x < value.length(); x++) {
			char ch = value.charAt(x);
			switch (ch) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns true when ldap_roles is blank or any listed group matches. A NamingException is
	 * logged and gives false, while other exceptions reach the caller.
	 */
	public boolean roleCheck(String username, String ldap_roles) throws Exception {
		boolean ok = false;
		InitialDirContext ctxGC = null;
		try {
			Hashtable envGC = getEnvironment(settings.getProperty("adminUsername"), settings.getProperty("adminPassword"));

			SearchControls searchCtls = new SearchControls();
			String[] returnedAtts = { get("homeDirectory"), "*" };
			searchCtls.setReturningAttributes(returnedAtts);

			// OBJECT_SCOPE checks only the entry named as the search base, not anything beneath
			// it.
			searchCtls.setSearchScope(SearchControls.OBJECT_SCOPE);

			ctxGC = new InitialDirContext(envGC);
			String searchingFor = null;
			if (get("memberOf").indexOf("?") >= 0) {
				// With memberOf "member" and DN "CN=bob,DC=domain,DC=com", the filter is
				// "member=CN=bob,DC=domain,DC=com", with the DN escaped first.
				searchingFor = Common.replace_str(get("memberOf"), "?", escapeFilterValue(username));
			} else {
				searchingFor = get("memberOf") + "=" + escapeFilterValue(username);
			}

			if (!ldap_roles.trim().equals("")) {
				BufferedReader br = new BufferedReader(new StringReader(ldap_roles));
				String groupLocation = "";
				NamingEnumeration answer = null;
				// First pass: each line of ldap_roles is a group DN, and the group entry must
				// match the member filter.
				while ((groupLocation = br.readLine()) != null) {
					msg("username:        " + username);
					msg("groupLocation:   " + groupLocation);
					msg("searchingFor:    " + searchingFor);
					answer = ctxGC.search(groupLocation, searchingFor, searchCtls);
					if (answer.hasMoreElements()) {
						ok = true;
						break;
					}
				}
				// Second pass, reached only if no group matched: searches the user's own entry for
				// a memberOf value equal to each group line.
				if (!ok) {
					br = new BufferedReader(new StringReader(ldap_roles));
					groupLocation = "";
					while ((groupLocation = br.readLine()) != null) {
						msg("(R)username:        " + username);
						msg("(R)groupLocation:   " + groupLocation);
						msg("(R)searchingFor:    " + searchingFor);
						answer = ctxGC.search(username, "memberOf=" + groupLocation, searchCtls);
						if (answer.hasMoreElements()) {
							ok = true;
							break;
						}
					}
				}
			} else {
				ok = true;
			}

			ctxGC.close();
		} catch (NamingException e) {
			msg(e);
		} finally {
			if (ctxGC != null) {
				try {
					ctxGC.close();
				} catch (NamingException e) {
				}
			}
		}

		return ok;
	}

	/**
	 * Builds a new environment for each call: simple bind over SSL to ldapURL, following
	 * referrals.
	 */
	public Hashtable getEnvironment(String username, String password) {
		msg("username:   " + username);
		msg("url=" + settings.getProperty("ldapURL"));
		Hashtable envGC = new Hashtable();
		envGC.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		envGC.put(Context.SECURITY_AUTHENTICATION, "simple");
		envGC.put(Context.SECURITY_PROTOCOL, "SSL");
		envGC.put(Context.SECURITY_PRINCIPAL, username);
		// The password goes through decode_pass here. loadUser passes the typed password through
		// encode_pass with "DES" before checkLogin, and lookupUser and roleCheck pass the stored
		// adminPassword.
		envGC.put(Context.SECURITY_CREDENTIALS, c.decode_pass(password));
		envGC.put(Context.PROVIDER_URL, settings.getProperty("ldapURL"));
		envGC.put(Context.REFERRAL, "follow");

		return envGC;
	}

	/**
	 * Writes baseline user fields, then copies in the template user's settings when
	 * usernameTemplate is set. Returns true only when a template record was found and copied.
	 */
	public boolean loadTemplateUser(Properties user, Properties info) {
		boolean loadedUser = false;
		try {
			Vector ips = new Vector();
			Properties ip_data = new Properties();
			ip_data.put("type", "A");
			// A single allow rule covering the whole IPv4 range.
			ip_data.put("start_ip", "0.0.0.0");
			ip_data.put("stop_ip", "255.255.255.255");
			ips.addElement(ip_data);

			user.put("ip_restrictions", ips);
			user.put("root_dir", "/");
			user.put("dir_calc", "false");
			user.put("logins_ip_auto_kick", "false");
			user.put("max_login_time", "0");
			user.put("purge_partial_days", "0");
			user.put("purge_partial_delete", "false");
			user.put("purge_partial_move_to", "");
			user.put("purge_days", "0");
			user.put("purge_delete", "false");
			user.put("purge_move_to", "");
			user.put("ignore_max_logins", "true");
			user.put("speed_limit_upload", "0");
			user.put("speed_limit_download", "0");
			user.put("ratio", "0");
			user.put("account_expire", "");
			user.put("user_bytes_sent", "0");
			user.put("user_bytes_received", "0");
			user.put("ratio_field_permanent", "false");
			user.put("account_expire_delete", "false");
			user.put("max_download_amount", "0");
			user.put("min_download_speed", "0");
			user.put("welcome_message", "");
			user.put("day_of_week_allow", "1234567");
			user.put("macbinary_enabled", "false");
			user.put("macbinary_always_enabled", "false");
			user.put("macbinary_always_disabled", "true");
			user.put("partial_download", "true");
			user.put("default_owner_command", "");
			user.put("default_group_command", "");
			user.put("default_privs_command", "");
			user.put("webInterfaceTemplate", "");
			user.put("max_idle_time", "0");
			user.put("max_logins", "0");
			user.put("max_logins_ip", "0");
			user.put("site", "(SITE_EMAILPASSWORD)");
			user.put("partial_download", "true");
		} catch (Exception e) {
			msg(e);
		}

		if (!settings.getProperty("usernameTemplate").equals("")) {
			try {
				// Here server_item is the Properties object passed in info, not the server_item
				// text in settings.
				Properties server_item = (Properties) info.get("server_item");
				String listen_ip_port = server_item.getProperty("ip") + "_" + server_item.getProperty("port");
				String listen_ip_port2 = server_item.getProperty("linkedServer");

				msg("Searching for template user in server item:" + listen_ip_port);
				msg("Raw server_item:" + server_item);

				UserTools ut = new UserTools();

				Properties p = Common.read_user_no_cache(listen_ip_port, settings.getProperty("usernameTemplate"));
				// When no template is found under the listener's ip_port, the linked server's name
				// is tried next.
				if (p == null) {
					p = Common.read_user_no_cache(listen_ip_port2, settings.getProperty("usernameTemplate"));
					ut.turn_off_inherit_all(p, listen_ip_port2);
				} else {
					ut.turn_off_inherit_all(p, listen_ip_port);
				}

				if (p != null) {
					Enumeration keys = p.keys();
					msg("Setting usernameTemplate's settings:" + p.size());
					while (keys.hasMoreElements()) {
						String key = keys.nextElement().toString();
						// Template identity fields are skipped so the LDAP login keeps its own
						// name and password.
						if (!key.equalsIgnoreCase("username") && !key.equalsIgnoreCase("user_name") && !key.equalsIgnoreCase("password")) {
							try {
								user.put(key, p.get(key));
							} catch (Exception e) {
							}
						}
					}

					// A template max_logins of -1 is stored as 0.
					if (user.getProperty("max_logins", "0").equals("-1")) {
						user.put("max_logins", "0");
					}

					loadedUser = true;
				} else {
					msg("Template user not found.");
				}

				msg("Load template user complete.");
			} catch (Exception e) {
				msg(e);
			}
		}

		// Set on every path, including when the template load fails.
		user.put("virtualUser", "true");
		return loadedUser;
	}

	public String get(String key) {
		// Returns null for a missing key, and many callers then call methods on the result.
		return settings.getProperty(key);
	}

	public void msg(String s) {
		// Settings must contain "debug"; otherwise getProperty returns null and the equals call
		// throws.
		if (settings.getProperty("debug").equals("true")) Common.debug(0, "PelnoNo:" + s);
	}

	public void msg(Exception e) {
		if (settings.getProperty("debug").equals("true")) Common.debug(0, e);
	}
}
