/*
 * Serves an XML sync protocol over an existing HTTP session. process reads the request body, lifts
 * any inline putfile payload out of it, hands the XML to processXML, and writes the pretty-printed
 * response back with HTTP/1.0 or 1.1 headers. processXML walks the transaction elements in order
 * and dispatches each by its type attribute to a handler, which appends its own response
 * transaction. Handlers get credentials and a lock token from an earlier authorization transaction
 * in the same request. Stored objects are per-user folders under home, each holding info.XML and
 * attributes.XML read and written through Common. Token maps and the log are static and shared by
 * every instance.
 */
package branevik.server;

import branevik.handlers.Common;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ServerSessionNotMacXML{


	/**
	 * Append handle shared by all instances, opened by the first process call; it stays null if
	 * opening fails, and every log write checks for that.
	 */
	static RandomAccessFile log=null;
	/**
	 * One generator shared by every guid, session token, session key and lock token.
	 */
	static SecureRandom random=new SecureRandom();
	/**
	 * Per-instance parser; the constructor sets its entity resolver before any request is parsed.
	 */
	SAXBuilder sax = new SAXBuilder();
	/**
	 * Root of all stored data; every path is built by plain concatenation as
	 * home+"users/"+username+..., so it must end with a separator.
	 */
	String home = "/Library/Application Support/NotMac/syncxml/";
	/**
	 * Maps each session token issued by a newtoken authorization to that request's Properties,
	 * including username and password; entries are never removed and are visible to every session.
	 */
	static Properties tokens=new Properties();
	/**
	 * Maps each lock token from lockacquire to the device resourceguid, so putfile, getfile and
	 * commit can find the per-machine folder from the token sent at authorization.
	 */
	static Properties locktokens=new Properties();
	ServerSessionHTTP httpSession=null;
	/**
	 * Format used for createdate, firstsyncdate, lastsyncdate and failure timestamps.
	 */
	SimpleDateFormat sdf_createDate=new SimpleDateFormat("yyyy MM dd, HH:mm:ss z", Locale.US);
	
	/**
	 * Raw file content passed between steps: process fills it from a putfile body for
	 * processPutfile, or processGetfile fills it for process to splice into the response; both
	 * paths reset it to empty afterwards.
	 */
	String fileData="";
	
	/**
	 * Set to 1.0 only when the request line ends in /1.0; it picks the header set and whether the
	 * connection ends after the response.
	 */
	String httpVersion = "1.1";
	
	public ServerSessionNotMacXML(){
		// Every external entity or DTD resolves to an empty stream, so a DOCTYPE pointing at an
		// outside file still parses without reading anything.
		sax.setEntityResolver(new EntityResolver(){
			public InputSource resolveEntity(String publicId, String systemId){
				return new InputSource(new StringReader(""));
			}
		});
		
		
		
	}
	
	/**
	 * Handles one request end to end: headers give the version and body length, the body is read,
	 * parsed, logged, answered by processXML and written back. Each call overwrites httpSession
	 * and may change httpVersion, so an instance serves one request at a time.
	 */
	public void process(Vector headers, ServerSessionHTTP httpSession)throws Exception{
		
		// Opening under the class lock means concurrent sessions create the handle once; seeking
		// to the end makes new entries append to the existing log.
		synchronized(ServerSessionNotMacXML.class){
			if(log==null){
				try{
					log=new RandomAccessFile("/Library/Application Support/NotMac/sync.log", "rw");
					log.seek(log.length());
				}catch(Exception e){e.printStackTrace();}
			}
		}
		this.httpSession=httpSession;
		// Stays 0 when no Content-Length header is present or its value fails to parse, and 0 is
		// then the length passed to the body read.
		long http_len_max=0;
		
		
		// Pull out content length
		for(int x=0;x<headers.size();x++){
			String data=headers.elementAt(x).toString();
		
			// Only the first header, the request line, is checked for the version.
			if(x==0 && data.endsWith("/1.0")){
				this.httpVersion="1.0";
			}
		
		
			// The match ignores case but needs exactly one space after the colon; the value is
			// everything after the colon, trimmed, so "content-length: 512" gives 512.
			if(data.toUpperCase().startsWith("CONTENT-LENGTH: ")){
				try{
					http_len_max=Long.parseLong(data.substring(data.toUpperCase().indexOf("CONTENT-LENGTH:")+"CONTENT-LENGTH:".length()).trim());
				}catch(Exception e){}
			}
		}
	
		// Pretty printing with empty elements collapsed; the same outputter serializes the logged
		// request and the response.
		XMLOutputter xmlOut = new XMLOutputter();
		Format f=Format.getPrettyFormat();
		f.setExpandEmptyElements(false);
		xmlOut.setFormat(f);
		String xml=this.httpSession.get_raw_http_command((int)http_len_max);
		
		// cache the fileData;
		if(xml.indexOf("type=\"putfile\"")>=0){
			fileData=xml.substring(xml.indexOf("file fiop="));
			String fileLength=fileData.substring(fileData.indexOf("length=\"")+"length=\"".length(), fileData.indexOf("\"", fileData.indexOf("length=\"")+"length=\"".length()));
			fileData=fileData.substring(fileData.indexOf("/>")+2);
			fileData=fileData.substring(0, Integer.parseInt(fileLength));
			xml=xml.substring(0, xml.indexOf(">", xml.indexOf("file fiop="))+1)+xml.substring(xml.indexOf(">", xml.indexOf("file fiop="))+1+Integer.parseInt(fileLength)+"</file>".length());
		}
		// This parse only feeds the normalized log copy; processXML parses the stripped string
		// again.
		Document doc2 = sax.build(new StringReader(xml));
		synchronized(ServerSessionNotMacXML.class){ if(log!=null) log.write(("REQUEST:"+xmlOut.outputString(doc2)+"\r\n\r\n").getBytes()); }
		Element response = this.processXML(xml);
		Document doc = new Document(response);
		xml=xmlOut.outputString(doc);
		
		// The response is searched for the getfile transaction type; only then is the placeholder
		// text from processGetfile replaced. The swap happens after serialization, so the
		// outputter never escapes the file content.
		if(xml.indexOf("type=\"getfile\"")>=0){
			xml=Common.replace_str(xml, "___fileData___", fileData);
			fileData="";
		}
			
			
		// Drops the XML declaration the outputter emits, so the body starts at the root element.
		xml=xml.substring(xml.indexOf("?>")+2);
		synchronized(ServerSessionNotMacXML.class){ if(log!=null) log.write(("RESPONSE:"+xml+"\r\n\r\n").getBytes()); }
		
		this.httpSession.write_command_http("HTTP/"+this.httpVersion+" 200 OK");
		// HTTP/1.0 replies carry no Content-Length and mark the session done, so the connection
		// end delimits the body.
		if(this.httpVersion.equals("1.0")){
			this.httpSession.write_standard_headers_1_0();
			this.httpSession.write_command_http("Content-Type: text/xml");
			this.httpSession.done=true;
		}else{
			this.httpSession.write_standard_headers();
			this.httpSession.write_command_http("Content-Type: text/html");
			// Length is taken from the same default-charset encoding that is written at 124, so
			// header and body agree.
			this.httpSession.write_command_http("Content-Length: " + xml.getBytes().length);
		}
		// The empty line ends the header block.
		this.httpSession.write_command_http("");
		this.httpSession.original_os.write(xml.getBytes());
		this.httpSession.original_os.flush();
		
	}
	
	/**
	 * Builds the response root and runs each request transaction in document order. credentials
	 * and locktoken are set by an authorization transaction and passed to every later handler, so
	 * their order within the request matters.
	 */
	public Element processXML(String xml) throws Exception{
		Element response = new Element("response");
		response.setAttribute("version", "1.0");
		response.setAttribute("id", "");
		Document doc = sax.build(new StringReader(xml));
		Element request = doc.getRootElement();
		try{
			// If setting the request's id fails, the catch leaves the empty id set just above.
			response.setAttribute("id", request.getAttributeValue("id"));
		}catch(Exception e){
			
		}
		List transactions = request.getChildren("transaction");
		Properties credentials=null;
		StringBuffer locktoken=new StringBuffer();
		for(int x=0;x<transactions.size();x++){
			Element transaction = (Element)transactions.get(x);
			// The count taken before the handler runs lets the catch tell whether the handler
			// already appended its own transaction element.
			int count=response.getChildren("transaction").size();
			try{
				Element transactionObject = transaction.getChild("object");
				// The resourceguid is checked before any handler runs, because handlers use it as
				// a folder name.
				if(transactionObject!=null)
					this.checkResourceGuid(transactionObject.getAttributeValue("resourceguid"));
				if(transaction.getAttributeValue("type").equals("authorization")){
					credentials=this.processAuthorization(transaction, response, locktoken);
				}else if(transaction.getAttributeValue("type").equals("select")){
					this.processSelect(transaction, response, credentials);
				}else if(transaction.getAttributeValue("type").equals("delete")){
					this.processDelete(transaction, response, credentials);
				}else if(transaction.getAttributeValue("type").equals("create")){
					this.processCreate(transaction, response, credentials);
				}else if(transaction.getAttributeValue("type").equals("commit")){
					this.processCommit(transaction, response, credentials, locktoken.toString());
				}else if(transaction.getAttributeValue("type").equals("reset")){
					this.processReset(transaction, response, credentials, locktoken.toString());
				}else if(transaction.getAttributeValue("type").equals("update")){
					this.processUpdate(transaction, response, credentials);
				}else if(transaction.getAttributeValue("type").equals("lockacquire")){
					this.processLock(transaction, response, credentials, "acquire");
				}else if(transaction.getAttributeValue("type").equals("lockrenew")){
					this.processLock(transaction, response, credentials, "renew");
				}else if(transaction.getAttributeValue("type").equals("lockrelease")){
					this.processLock(transaction, response, credentials, "release");
				}else if(transaction.getAttributeValue("type").equals("putfile")){
					this.processPutfile(transaction, response, credentials, locktoken.toString());
				}else if(transaction.getAttributeValue("type").equals("getfile")){
					this.processGetfile(transaction, response, credentials, locktoken.toString());
				}else{
					
					// Unknown types get an echo of type and id with a success result.
					Element transaction2 = new Element("transaction");
					response.addContent(transaction2);
					transaction2.setAttribute("type", transaction.getAttributeValue("type"));
					transaction2.setAttribute("version", "1.0");
					transaction2.setAttribute("id", transaction.getAttributeValue("id"));
					this.addSuccess(transaction2);
					
				}
			}catch(Exception e){
				e.printStackTrace();
				// The failure result goes on the handler's own element when it had already
				// appended one, so each request transaction yields exactly one response
				// transaction. Its type, version and id are then set to the request's values.
				List added=response.getChildren("transaction");
				Element transaction2 = added.size()>count ? (Element)added.get(added.size()-1) : null;
				if(transaction2==null){
					transaction2 = new Element("transaction");
					response.addContent(transaction2);
				}
				this.addFailure(transaction2, "-1", "-1 An error occured. "+e.getMessage());
				transaction2.setAttribute("type", transaction.getAttributeValue("type"));
				transaction2.setAttribute("version", "1.0");
				transaction2.setAttribute("id", transaction.getAttributeValue("id"));
			}
		}
		return response;
	}
	
	/**
	 * A null guid passes. Any value containing a slash or backslash, or equal to "." or "..", is
	 * rejected: "../x" and "a\b" fail, while "ABC123" passes. This keeps the guid to a single
	 * folder name.
	 */
	private void checkResourceGuid(String guid)throws Exception{
		if(guid!=null && (guid.indexOf('/')>=0 || guid.indexOf('\\')>=0 || guid.equals(".") || guid.equals("..")))
			throw new Exception("Invalid resourceguid.");
	}
	
	/**
	 * Returns the credentials used by later transactions. With newtoken=1 it checks username and
	 * password, returns the user object with a fresh token, and stores the request's Properties
	 * under that token. Otherwise a sent token is swapped for its stored Properties; an unknown
	 * token gives null, and getCredentialsObject then throws. With neither, the request's own
	 * attributes are returned. Any locktoken attribute is appended to the shared buffer for later
	 * commit, putfile and getfile transactions.
	 */
	public Properties processAuthorization(Element t, Element response, StringBuffer locktoken)throws Exception{
		Element transaction = new Element("transaction");
		response.addContent(transaction);
		transaction.setAttribute("type", "authorization");
		transaction.setAttribute("version", "1.0");
		transaction.setAttribute("id", t.getAttributeValue("id"));
		Properties p = new Properties();
		Element object = t.getChild("object");
		this.getExtendedAttributes(object, p);
		if(!p.getProperty("locktoken", "").equals(""))
			locktoken.append(p.getProperty("locktoken"));
		
		boolean ok=true;
		if(p.getProperty("newtoken", "").equals("1")){
			Element user = this.getCredentialsObject(p, true);
			transaction.addContent(user);
			
			Properties token = new Properties();
			// The token is added as an attribute child, not inline, so it is read back through
			// getExtendedAttributes.
			this.getExtendedAttributes(user, token);
			tokens.put(token.getProperty("token"), p);
			// resourceguid comes from the user's info.XML, copied inline onto the user element.
			p.put("resourceguid", user.getAttributeValue("resourceguid"));
		}else{
			if(!p.getProperty("token", "").equals("")){
				p=(Properties)tokens.get(p.getProperty("token"));
				transaction.addContent(this.getCredentialsObject(p, false));
			}
		}
		
		if(ok){
			this.addSuccess(transaction);
		}else{
			this.addFailure(transaction, "-1", "-1 Invalid username or password.");
			p.put("authenticated", "false");
		}
		
		return p;
	}
	
	/**
	 * Answers two query shapes. A device list for the entity named in the code returns the user
	 * object with one child per device folder. A dc query returns the device with one child per
	 * data class, each with its localversion for this machine and a storageconsumed total. Other
	 * queries return only a success result.
	 */
	public void processSelect(Element t, Element response, Properties credentials)throws Exception{
		Element transaction = new Element("transaction");
		response.addContent(transaction);
		transaction.setAttribute("type", "select");
		transaction.setAttribute("version", "1.0");
		transaction.setAttribute("id", t.getAttributeValue("id"));
		Properties p = new Properties();
		Element object = t.getChild("object");
		this.getExtendedAttributes(object, p);
		
		int storageconsumed=0;
		if(
			(p.getProperty("info", "").equals("device")||p.getProperty("info", "").equals("devices")) && 
			object.getAttributeValue("entityname").equals(".mac"))
		{
			Element user = this.getCredentialsObject(credentials, false);
			transaction.addContent(user);
			
			// listFiles gives null when the folder is missing, so a user with no devices yields an
			// empty list.
			File [] list = new File(home+"users/"+credentials.getProperty("username")+"/device/").listFiles();
			if(list!=null){
				for(int x=0;x<list.length;x++){
					if(list[x].isDirectory()){
						Element object2=new Element("object");
						user.addContent(object2);
						this.loadObject(object2, list[x].getCanonicalPath()+"/");
					}
				}
			}
		}
		else
		if(p.getProperty("info", "").equals("dc")){
			Element machine = new Element("object");
			transaction.addContent(machine);
			this.loadObject(machine, home+"users/"+credentials.getProperty("username")+"/device/"+object.getAttributeValue("resourceguid")+"/");
			
			// Attribute children of the device are dropped, leaving only its inline info before
			// the data classes are nested under it.
			machine.removeChildren("attribute");
			
			File [] list = new File(home+"users/"+credentials.getProperty("username")+"/dc/").listFiles();
			if(list!=null){
				for(int x=0;x<list.length;x++){
					if(list[x].isDirectory()){
						Element object2=new Element("object");
						machine.addContent(object2);
						Properties raw=this.loadObject(object2, list[x].getCanonicalPath()+"/");
						
						// Each data class keeps a subfolder per machine guid, written by putfile
						// or commit, that records the version this machine last has.
						Properties infoMachine=this.getAttributes(list[x].getCanonicalPath()+"/"+object.getAttributeValue("resourceguid")+"/");
						if(infoMachine!=null && infoMachine.containsKey("localversion"))
							addAtribute(object2, "localversion", infoMachine.getProperty("localversion", "0"), false);
						
						// Sums over data classes: classes storing 100 and 250 give 350. A
						// non-numeric value throws, and processXML reports the transaction as
						// failed.
						storageconsumed+=Integer.parseInt(((Properties)raw.get("attributes")).getProperty("storageconsumed", "0"));
					}
				}
			}
			
			this.addAtribute(machine, "storageconsumed", ""+storageconsumed, false);
		}
		
		
		this.addSuccess(transaction);
		
	}
	
	/**
	 * Nothing is written. It succeeds only when the device folder loads, the request has at least
	 * one attribute, and each request attribute equals the stored value exactly. For example,
	 * name=A against stored name=B gives failure 47.
	 */
	public void processUpdate(Element t, Element response, Properties credentials)throws Exception{
		Element transaction = new Element("transaction");
		response.addContent(transaction);
		transaction.setAttribute("type", "update");
		transaction.setAttribute("version", "1.0");
		transaction.setAttribute("id", t.getAttributeValue("id"));
		Properties p = new Properties();
		Element object = t.getChild("object");
		this.getExtendedAttributes(object, p);
		
		boolean ok=true;
		Element object2=new Element("object");
		try{
			this.loadObject(object2, home+"users/"+credentials.getProperty("username")+"/device/"+object.getAttributeValue("resourceguid")+"/");
		}catch(Exception e){
			// A failed load leaves the comparison to run on whatever was read, but ok stays false.
			ok=false;
		}
		
		Properties attributes=new Properties();
		this.getExtendedAttributes(object2, attributes);
		
		Enumeration keys = p.keys();
		while(keys.hasMoreElements()){
			String key=keys.nextElement().toString();
			String val=p.getProperty(key);
			String val2=attributes.getProperty(key, "");
			if(!val.equals(val2))
				ok=false;
		}
		if(p.size()<=0 || !ok)
			ok=false;
		if(ok){
			addSuccess(transaction);
		}else{
			addFailure(transaction, "47", "47 Device named was not found in users PIN (Could not find specified device.)");
		}
	}
	
	/**
	 * Loads the device named by resourceguid and returns its inline info without attribute
	 * children. acquire adds a new session key and lock token and records the token against the
	 * device guid. renew returns the object unchanged, and release also drops resourceid and
	 * entitytype. Tokens stay in the map after release.
	 */
	public void processLock(Element t, Element response, Properties credentials, String type)throws Exception{
		Element transaction = new Element("transaction");
		response.addContent(transaction);
		transaction.setAttribute("type", "lock"+type);
		transaction.setAttribute("version", "1.0");
		transaction.setAttribute("id", t.getAttributeValue("id"));
		Properties p = new Properties();
		Element object = t.getChild("object");
		this.getExtendedAttributes(object, p);
		
		Element object2=new Element("object");
		this.loadObject(object2, home+"users/"+credentials.getProperty("username")+"/device/"+object.getAttributeValue("resourceguid")+"/");
		Properties attributes=new Properties();
		this.getExtendedAttributes(object2, attributes);
		object2.removeChildren("attribute");
		transaction.addContent(object2);
		
		if(type.equals("acquire")){
			// Both values are 40 random hex characters from makeGuid.
			addAtribute(object2, "sessionkey", makeGuid("", 40), false);
			String guid=makeGuid("", 40);
			addAtribute(object2, "locktoken", guid, false);
			locktokens.put(guid, object.getAttributeValue("resourceguid"));
		}else if(type.equals("renew")){
			
		}else if(type.equals("release")){
			object2.removeAttribute("resourceid");
			object2.removeAttribute("entitytype");
		}
		addSuccess(transaction);
	}
	
	/**
	 * The device is loaded into the response before its folder is removed, so the reply still
	 * describes the deleted device.
	 */
	public void processDelete(Element t, Element response,  Properties credentials)throws Exception{
		Element transaction = new Element("transaction");
		response.addContent(transaction);
		transaction.setAttribute("type", "delete");
		transaction.setAttribute("version", "1.0");
		transaction.setAttribute("id", t.getAttributeValue("id"));
		Properties p = new Properties();
		Element object = t.getChild("object");
		this.getExtendedAttributes(object, p);
		
		Element object3=new Element("object");
		this.loadObject(object3, home+"users/"+credentials.getProperty("username")+"/device/"+object.getAttributeValue("resourceguid")+"/");
		Properties entittyname=new Properties();
		getExtendedAttributes(object3, entittyname);
		
		object3.removeChildren("attribute");
		object3.removeAttribute("resourceid");
		object3.removeAttribute("entitytype");
		
		transaction.addContent(object3);
		
		Common.recurseDelete(home+"users/"+credentials.getProperty("username")+"/device/"+object.getAttributeValue("resourceguid")+"/", false);
		
		addSuccess(transaction);
	}
	
	/**
	 * Stores fileData as versions/<name> under the data class, then sets the class's
	 * storageconsumed to the content length in characters and version and f1version to fiop[1]. It
	 * then records fiop[1] as localversion in the subfolder of the machine found through the lock
	 * token. info.XML and attributes.XML of the class are read, so the class must already exist,
	 * as created by commit through makeObject.
	 */
	public void processPutfile(Element t, Element response,  Properties credentials, String locktoken)throws Exception{
		Element transaction = new Element("transaction");
		response.addContent(transaction);
		transaction.setAttribute("type", "putfile");
		transaction.setAttribute("version", "1.0");
		transaction.setAttribute("id", t.getAttributeValue("id"));
		Properties p = new Properties();
		Element object = t.getChild("object");
		this.getExtendedAttributes(object, p);
		
		String machineGuid=locktokens.getProperty(locktoken);
		
		Element file = object.getChild("file");
		// fiop fields: index 1 is the version, index 2 names the stored file
		String [] fiop = file.getAttributeValue("fiop").replace('|', ',').split(",");
		
		new File(home+"users/"+credentials.getProperty("username")+"/dc/"+object.getAttributeValue("resourceguid")+"/versions/").mkdirs();
		
		String filename=fiop[2];
		// Separators in the name become spaces, so "a/b" is stored as "a b" inside versions.
		filename=filename.replace('/', ' ');
		filename=filename.replace('\\', ' ');
		RandomAccessFile out = new RandomAccessFile(home+"users/"+credentials.getProperty("username")+"/dc/"+object.getAttributeValue("resourceguid")+"/versions/"+filename, "rw");
		// Bytes use the default charset, while storageconsumed at 436 counts characters.
		out.write(fileData.getBytes());
		out.close();
		
		Element object3=new Element("object");
		Properties raw=this.loadObject(object3, home+"users/"+credentials.getProperty("username")+"/dc/"+object.getAttributeValue("resourceguid")+"/");
		object3.removeChildren("attribute");
		object3.removeAttribute("resourceid");
		object3.removeAttribute("entitytype");

		transaction.addContent(object3);
		
		Properties info=(Properties)raw.get("info");
		Properties attributes=(Properties)raw.get("attributes");
		attributes.put("storageconsumed", ""+fileData.length());
		attributes.put("version", fiop[1]);
		attributes.put("f1version", fiop[1]);
		
		// localversion is kept per machine, not on the shared class attributes.
		attributes.remove("localversion");
		
		Common common_code=new Common();
		common_code.writeXMLObject(home+"users/"+credentials.getProperty("username")+"/dc/"+object.getAttributeValue("resourceguid")+"/info.XML", info, "props");
		common_code.writeXMLObject(home+"users/"+credentials.getProperty("username")+"/dc/"+object.getAttributeValue("resourceguid")+"/attributes.XML", attributes, "props");
		
		
		// Written empty so the machine subfolder still holds both files loadObject expects.
		Properties localInfo=new Properties();
		
		// Save the localversion for this machine.
		Properties localAttributes=this.getAttributes(home+"users/"+credentials.getProperty("username")+"/dc/"+object.getAttributeValue("resourceguid")+"/"+machineGuid+"/");
		if(localAttributes==null)
			localAttributes=new Properties();
		localAttributes.put("localversion", fiop[1]);
		
		new File(home+"users/"+credentials.getProperty("username")+"/dc/"+object.getAttributeValue("resourceguid")+"/"+machineGuid+"/").mkdirs();
		
		common_code.writeXMLObject(home+"users/"+credentials.getProperty("username")+"/dc/"+object.getAttributeValue("resourceguid")+"/"+machineGuid+"/info.XML", localInfo, "props");
		common_code.writeXMLObject(home+"users/"+credentials.getProperty("username")+"/dc/"+object.getAttributeValue("resourceguid")+"/"+machineGuid+"/attributes.XML", localAttributes, "props");
		
		// Cleared so a later request on this instance starts without stale content.
		fileData="";
		this.updateMachineSyncDates(credentials, machineGuid);
		this.addSuccess(transaction);
	}
	
	/**
	 * Reads the stored version named by fiop[2] whole into fileData and answers with a file
	 * element whose length is the content length in characters and whose text is a placeholder.
	 * process swaps the placeholder for the content after serialization; a 5-character file gives
	 * length="5".
	 */
	public void processGetfile(Element t, Element response,  Properties credentials, String locktoken)throws Exception{
		Element transaction = new Element("transaction");
		response.addContent(transaction);
		transaction.setAttribute("type", "getfile");
		transaction.setAttribute("version", "1.0");
		transaction.setAttribute("id", t.getAttributeValue("id"));
		Properties p = new Properties();
		Element object = t.getChild("object");
		this.getExtendedAttributes(object, p);
		
		String machineGuid=locktokens.getProperty(locktoken);
		
		Element file = object.getChild("file");
		String [] fiop = file.getAttributeValue("fiop").replace('|', ',').split(",");
		
		String filename=fiop[2];
		// Uses the same separator replacement as processPutfile, so a name maps to the file that
		// putfile wrote.
		filename=filename.replace('/', ' ');
		filename=filename.replace('\\', ' ');
		RandomAccessFile in = new RandomAccessFile(home+"users/"+credentials.getProperty("username")+"/dc/"+object.getAttributeValue("resourceguid")+"/versions/"+filename, "r");
		byte [] b=new byte[(int)in.length()];
		in.readFully(b);
		in.close();
		fileData=new String(b);
		
		Element object3=new Element("object");
		object3.removeChildren("attribute");
		object3.removeAttribute("resourceid");
		object3.removeAttribute("entitytype");
		
		transaction.addContent(object3);
		
		Element file2 = new Element("file");
		object3.addContent(file2);
		file2.setAttribute("length", ""+fileData.length());
		file2.setText("___fileData___");
		
		this.updateMachineSyncDates(credentials, machineGuid);
		this.addSuccess(transaction);
	}
	
	/**
	 * Creates a device folder named by a new 40-character guid, with resourceid set to the last 7
	 * digits of the current millisecond time: 12345678901234 gives 8901234. Entity id 11 gets full
	 * device info and zeroed status flags. Other ids store only entityid plus the request
	 * attributes. A missing entityid throws at the equals check.
	 */
	public void processCreate(Element t, Element response,  Properties credentials)throws Exception{
		Element transaction = new Element("transaction");
		response.addContent(transaction);
		transaction.setAttribute("type", "create");
		transaction.setAttribute("version", "1.0");
		transaction.setAttribute("id", t.getAttributeValue("id"));
		Properties p = new Properties();
		Element object = t.getChild("object");
		this.getExtendedAttributes(object, p);
		
		String guid=makeGuid("", 40);
		String resourceid=""+new Date().getTime();
		resourceid=resourceid.substring(resourceid.length()-7);
		new File(home+"users/"+credentials.getProperty("username")+"/device/"+guid).mkdirs();
		//make device for this entity.
		Properties info=new Properties();
		info.put("entityid", object.getAttributeValue("entityid"));
		Properties attributes=new Properties();
		attributes.put("entityid", object.getAttributeValue("entityid"));
		Enumeration keys = p.keys();
		while(keys.hasMoreElements()){
			String key=keys.nextElement().toString();
			String val=p.getProperty(key);
			// Request attributes overwrite the entityid copied above when they use the same name.
			attributes.put(key, val);
		}
		if(object.getAttributeValue("entityid").equals("11")){
			info.put("entitytype", "1");
			info.put("entityname", "macintosh");
			info.put("resourceid", resourceid);
			info.put("resourceguid", guid);
			
			attributes.put("resourceid", resourceid);
			attributes.put("resourceguid", guid);
			attributes.put("parentid", "0");
			
			attributes.put("inservice", "0");
			attributes.put("status", "0");
			attributes.put("umi", "0");
			attributes.put("flag_autotrigger", "0");
		}
		Common common_code=new Common();
		common_code.writeXMLObject(home+"users/"+credentials.getProperty("username")+"/device/"+guid+"/info.XML", info, "props");
		common_code.writeXMLObject(home+"users/"+credentials.getProperty("username")+"/device/"+guid+"/attributes.XML", attributes, "props");
		
		Element object2=new Element("object");
		transaction.addContent(object2);
		// The reply is loaded before createdate is added, so createdate shows only in later reads
		// of the device.
		this.loadObject(object2, home+"users/"+credentials.getProperty("username")+"/device/"+guid+"/");
		attributes.put("createdate", sdf_createDate.format(new Date()));
		common_code.writeXMLObject(home+"users/"+credentials.getProperty("username")+"/device/"+guid+"/attributes.XML", attributes, "props");
		
		addSuccess(transaction);
	}
	
	/**
	 * Creates the data class on first commit, merges the request's inline attributes into info and
	 * its attribute children into attributes, and saves both. adds is accumulated, so stored 3
	 * plus sent 2 gives 5, while other sent values overwrite. A sent localversion is moved to the
	 * subfolder of the machine found through the lock token.
	 */
	public void processCommit(Element t, Element response,  Properties credentials, String locktoken)throws Exception{
		Element transaction = new Element("transaction");
		response.addContent(transaction);
		transaction.setAttribute("type", "commit");
		transaction.setAttribute("version", "1.0");
		transaction.setAttribute("id", t.getAttributeValue("id"));
		Properties p = new Properties();
		Properties p2 = new Properties();
		Element object = t.getChild("object");
		this.getExtendedAttributes(object, p);
		this.getNormalAttributes(object, p2);
		
		String guid=object.getAttributeValue("resourceguid");
		String entityname=object.getAttributeValue("entityname");
		
		if(!new File(home+"users/"+credentials.getProperty("username")+"/dc/"+guid+"/").exists())
			this.makeObject(home+"users/"+credentials.getProperty("username")+"/dc/", null, null, entityname, null, guid);
		
		Element object2=new Element("object");
		transaction.addContent(object2);
		Properties raw=this.loadObject(object2, home+"users/"+credentials.getProperty("username")+"/dc/"+guid+"/");
		Properties info = (Properties)raw.get("info"); 
		info.putAll(p2);
		Properties attributes = (Properties)raw.get("attributes");
		// The summed value is placed into p before putAll, so putAll writes the total rather than
		// the request's count.
		p.put("adds", ""+(Integer.parseInt(p.getProperty("adds", "0"))+Integer.parseInt(attributes.getProperty("adds", "0"))));
		attributes.putAll(p);
		
		String localVersion=null;
		if(attributes.containsKey("localversion")){
			localVersion=attributes.getProperty("localversion");
			attributes.remove("localversion");
		}
		
		Common common_code=new Common();
		common_code.writeXMLObject(home+"users/"+credentials.getProperty("username")+"/dc/"+guid+"/info.XML", info, "props");
		common_code.writeXMLObject(home+"users/"+credentials.getProperty("username")+"/dc/"+guid+"/attributes.XML", attributes, "props");
		
		if(localVersion!=null){
			String machineGuid=locktokens.getProperty(locktoken);
			new File(home+"users/"+credentials.getProperty("username")+"/dc/"+object.getAttributeValue("resourceguid")+"/"+machineGuid+"/").mkdirs();
			
			Properties localAttributes=this.getAttributes(home+"users/"+credentials.getProperty("username")+"/dc/"+guid+"/"+machineGuid+"/");
			if(localAttributes==null)
				localAttributes=new Properties();
			localAttributes.put("localversion", localVersion);
			
			common_code.writeXMLObject(home+"users/"+credentials.getProperty("username")+"/dc/"+object.getAttributeValue("resourceguid")+"/"+machineGuid+"/attributes.XML", localAttributes, "props");
		}
		
		// Reloading after the write makes the inline attributes show the merged info; setAttribute
		// replaces same-name values, and the attribute children are then removed.
		this.loadObject(object2, home+"users/"+credentials.getProperty("username")+"/dc/"+guid+"/");
		object2.removeChildren("attribute");
		
		addSuccess(transaction);
	}
	
	/**
	 * Resets a data class: versions go to -2, counters to 0 and lastmoddate to now. The whole
	 * folder, including stored versions and machine subfolders, is then deleted and recreated with
	 * only info.XML and attributes.XML. The reply transaction is typed commit.
	 */
	public void processReset(Element t, Element response,  Properties credentials, String locktoken)throws Exception{
		Element transaction = new Element("transaction");
		response.addContent(transaction);
		transaction.setAttribute("type", "commit");
		transaction.setAttribute("version", "1.0");
		transaction.setAttribute("id", t.getAttributeValue("id"));
		Properties p = new Properties();
		Properties p2 = new Properties();
		Element object = t.getChild("object");
		this.getExtendedAttributes(object, p);
		this.getNormalAttributes(object, p2);
		
		String guid=object.getAttributeValue("resourceguid");
		// A null element makes loadObject only read the two files.
		Properties raw=this.loadObject(null, home+"users/"+credentials.getProperty("username")+"/dc/"+guid+"/");
		Properties info = (Properties)raw.get("info"); 
		Properties attributes = (Properties)raw.get("attributes");
		
		attributes.put("f1version", "-2");
		attributes.put("version", "-2");
		attributes.put("baseversion", "-2");
		attributes.put("storageconsumed", "0"); 
		attributes.put("adds", "0");
		attributes.put("updates", "0"); 
		attributes.put("deletes", "0");
		attributes.put("moves", "0"); 
		attributes.put("renames", "0");
		attributes.put("lastmoddate", httpSession.sdf_rfc1123.format(new Date()));
		
		Common.recurseDelete(home+"users/"+credentials.getProperty("username")+"/dc/"+guid+"/", false);
		
		new File(home+"users/"+credentials.getProperty("username")+"/dc/"+guid+"/").mkdirs();
		Common common_code=new Common();
		common_code.writeXMLObject(home+"users/"+credentials.getProperty("username")+"/dc/"+guid+"/info.XML", info, "props");
		common_code.writeXMLObject(home+"users/"+credentials.getProperty("username")+"/dc/"+guid+"/attributes.XML", attributes, "props");
		
		
		Element object2=new Element("object");
		transaction.addContent(object2);
		this.loadObject(object2, home+"users/"+credentials.getProperty("username")+"/dc/"+guid+"/");
		object2.removeChildren("attribute");
		
		addSuccess(transaction);
		
		
	}
	
	/**
	 * Writes a new object folder under path; a null guid gets a random one. entityid, entitytype
	 * and description are optional. commit passes only entityname and guid, so entityname must not
	 * be null. The names ICAL, BKMK and CONT get fixed ids, entitytype 10, a description, versions
	 * 0 and no resourceid in attributes; any other name starts its versions at -2.
	 */
	public void makeObject(String path, String entityid, String entitytype, String entityname, String description, String guid)throws Exception{
		// Create a folder for the object and write its info and attributes.
		if(guid==null)
			guid=makeGuid("", 40);
		new File(path+guid).mkdirs();
		String resourceid=""+new Date().getTime();
		resourceid=resourceid.substring(resourceid.length()-7);
		new File(path+guid).mkdir();
		Properties info = new Properties();
		info.put("resourceguid", guid);
		if(entityid!=null)
			info.put("entityid", entityid);
		if(entitytype!=null)
			info.put("entitytype", entitytype);
		info.put("entityname", entityname);
		info.put("resourceid", resourceid);
		Properties attributes = new Properties();
		
		attributes.put("resourceguid", guid);
		if(entityid!=null)
			attributes.put("entityid", entityid);
		attributes.put("resourceid", resourceid);
		attributes.put("f1version", "-2");
		attributes.put("version", "-2");
		attributes.put("baseversion", "-2");
		attributes.put("storageconsumed", "0"); 
		attributes.put("name", entityname);
		attributes.put("adds", "0");
		attributes.put("updates", "0");
		attributes.put("deletes", "0");
		attributes.put("moves", "0");
		attributes.put("renames", "0");
		if(description!=null)
			attributes.put("description", description);
		attributes.put("lastmoddate", httpSession.sdf_rfc1123.format(new Date()));
		
		if(entityname.equals("ICAL")){
			info.put("entityid", "1");
			info.put("entitytype", "10");
			attributes.remove("resourceid");
			attributes.put("description", "Calendar");
			attributes.put("f1version", "0");
			attributes.put("version", "0");
			attributes.put("baseversion", "0");
		}

		if(entityname.equals("BKMK")){
			info.put("entityid", "6");
			info.put("entitytype", "10");
			attributes.remove("resourceid");
			attributes.put("description", "Bookmarks");
			attributes.put("f1version", "0");
			attributes.put("version", "0");
			attributes.put("baseversion", "0");
		}

		if(entityname.equals("CONT")){
			info.put("entityid", "2");
			info.put("entitytype", "10");
			attributes.remove("resourceid");
			attributes.put("description", "Contacts");
			attributes.put("f1version", "0");
			attributes.put("version", "0");
			attributes.put("baseversion", "0");
		}

		
		
		Common common_code=new Common();
		common_code.writeXMLObject(path+guid+"/info.XML", info, "props");
		common_code.writeXMLObject(path+guid+"/attributes.XML", attributes, "props");
	}
	
	/**
	 * Each character is drawn uniformly from the 16 hex characters plus moreChars, so maxLen 40
	 * gives 40 characters. A character repeated in moreChars is drawn more often. Results are not
	 * checked for uniqueness.
	 */
	public static String makeGuid(String moreChars, int maxLen){
		String list="";
		String chars="1234567890ABCDEF"+moreChars;
		String rand="";
		for(int i=0;i<maxLen;i++){
			rand += chars.charAt(random.nextInt(chars.length()));
		}
		
		list=rand;
		return list;
	}
	
	/**
	 * Builds a device object from fixed constant values.
	 */
	public Element getUser(){
		Element o = new Element("object");
		o.setAttribute("entityid", "11");
		o.setAttribute("entitytype", "1");
		o.setAttribute("entityname", "macintosh");
		o.setAttribute("resourceid", "5449562");
		o.setAttribute("resourceguid", "A1B2C3D4-0000-1000-8000-0000000000A1");
		return o;
	}
	
	public void addSuccess(Element e){
		Element result = new Element("result");
		e.addContent(result);
		this.addAtribute(result, "resultcode", "0", false);
		this.addAtribute(result, "resulttext", "success", false);
	}
	
	/**
	 * Unlike success, a failure also carries hostname and a timestamp.
	 */
	public void addFailure(Element e, String errorCode, String errorMsg){
		Element result = new Element("result");
		e.addContent(result);
		this.addAtribute(result, "resultcode", errorCode, false);
		this.addAtribute(result, "resulttext", errorMsg, false);
		this.addAtribute(result, "hostname", "server", false);
		this.addAtribute(result, "timestamp", this.sdf_createDate.format(new Date()), false);
	}
	
	/**
	 * Throws when there are no credentials or no username. Otherwise it checks the trimmed
	 * username and password through the session, so a missing password throws too. It then copies
	 * the user's info.XML inline onto a new object. A new token is added as an attribute child
	 * when asked for.
	 */
	public Element getCredentialsObject(Properties p, boolean newToken)throws Exception{
		if(p==null || p.getProperty("username")==null)
			throw new Exception("User session expired, or invalid.");
		String username=p.getProperty("username");
		String password=p.getProperty("password");
		
		boolean ok=httpSession.thisSession.verify_user(username.trim(), password.trim());
		if(!ok)
			throw new Exception("Login Invalid.");
		
		Element object=new Element("object");
		Properties prop=(Properties)Common.readXMLObject(home+"users/"+username+"/info.XML");
		copyKeysToAttributes(prop, object, true);
		if(newToken)
			this.addAtribute(object, "token", makeGuid("", 40), false);
		return object;
	}
	
	/**
	 * inline sets a plain XML attribute; otherwise a child attribute element carries name and
	 * value, the form getExtendedAttributes reads back.
	 */
	public void addAtribute(Element item, String name, String value, boolean inline){
		if(inline){
			item.setAttribute(name, value);
		}else{
			Element e = new Element("attribute");
			e.setAttribute("name", name);
			e.setAttribute("value", value);
			item.addContent(e);
		}
		
	}
	
	public void copyKeysToAttributes(Properties prop, Element object, boolean inline){
		Enumeration keys = prop.keys();
		while(keys.hasMoreElements()){
			String key=keys.nextElement().toString();
			String value=prop.getProperty(key);
			this.addAtribute(object, key, value, inline);
		}
	}
	
	/**
	 * Reads attribute children into p; a later duplicate name overwrites an earlier one. A child
	 * missing name or value throws, since Properties rejects null keys and values.
	 */
	public void getExtendedAttributes(Element object, Properties p){
		List attributes = object.getChildren("attribute");
		for(int x=0;x<attributes.size();x++){
			Element attribute = (Element)attributes.get(x);
			p.put(attribute.getAttributeValue("name"), attribute.getAttributeValue("value"));
		}
	}
	
	/**
	 * Reads the element's own XML attributes, unlike getExtendedAttributes.
	 */
	public void getNormalAttributes(Element object, Properties p){
		List attributes = object.getAttributes();
		for(int x=0;x<attributes.size();x++){
			Attribute attribute = (Attribute)attributes.get(x);
			p.put(attribute.getName(), attribute.getValue());
		}
	}
	
	/**
	 * Returns a map whose info and attributes entries hold the two files' contents. When object is
	 * given, info is copied inline and attributes as child elements, the shape the handlers strip
	 * or keep.
	 */
	public Properties loadObject(Element object, String path){
		Properties raw=new Properties();
		
		Properties info = (Properties)Common.readXMLObject(path+"info.XML");
		if(object!=null)
			this.copyKeysToAttributes(info, object, true);
		
		Properties attributes = this.getAttributes(path);
		if(object!=null)
			this.copyKeysToAttributes(attributes, object, false);
		raw.put("info", info);
		raw.put("attributes", attributes);
		
		return raw;
	}
	
	public Properties getAttributes(String path){
		return (Properties)Common.readXMLObject(path+"attributes.XML");
	}
	
	/**
	 * Marks the device in service, sets firstsyncdate only when absent and lastsyncdate on every
	 * call, then rewrites its attributes.XML.
	 */
	public void updateMachineSyncDates(Properties credentials, String machineGuid)throws Exception{
		Properties attributes = this.getAttributes(home+"users/"+credentials.getProperty("username")+"/device/"+machineGuid+"/");
		if(attributes==null)
			attributes=new Properties();
		attributes.put("inservice", "1");
		if(!attributes.containsKey("firstsyncdate"))
			attributes.put("firstsyncdate", sdf_createDate.format(new Date()));
		attributes.put("lastsyncdate", sdf_createDate.format(new Date()));

		Common common_code=new Common();
		common_code.writeXMLObject(home+"users/"+credentials.getProperty("username")+"/device/"+machineGuid+"/attributes.XML", attributes, "props");
	}
	
}
