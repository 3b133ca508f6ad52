/*
 * Bridges a TCP connection through paired HTTP requests: POST bodies carry bytes into a socket and
 * GET responses carry bytes back out, and a tunnelGuid taken from the request line pairs them.
 * Both methods find the tunnel definition by id in the server status tunnel list. They admit it if
 * the id is in the user's comma separated tunnel list, or if it is a remote admin id on a site
 * containing "(CONNECT)", and only for tunnelType HTTP. They share state through the per-login
 * session Properties, under streamOut_, streamOut_bos_, streamOut_bis_, tunnelServerSocket_ and
 * streamDisconnect_ keys suffixed with the guid. POST opens or accepts the socket and stores it,
 * while GET polls for that entry for about ten seconds.
 */
package branevik.server;

import branevik.handlers.Common;

import dorvavio.HTTPUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.Vector;

public class ServerSessionTunnel {
  ServerSessionHTTP5 serverSessionHTTP = null;
  ServerSession thisSession = null;
  /**
   * Monitor for creating the per-guid buffered output stream in non-chunked mode; being static, it
   * serializes that step across all sessions.
   */
  public static String tunnelLock = "tunnelLock";

  /**
   * Reuses the HTTP session's ServerSession, so tunnel logging and settings come from the same
   * logged-in user.
   */
  public ServerSessionTunnel(ServerSessionHTTP5 serverSessionHTTP) {
    this.serverSessionHTTP = serverSessionHTTP;
    this.thisSession = serverSessionHTTP.thisSession;
  }

  /**
   * Example: "POST /PROXY/id=web,tunnelGuid=abc,disconnect=true HTTP/1.1" yields id=web,
   * tunnelGuid=abc, disconnect=true. A pair without "=" maps its key to "", and a value containing
   * "=" is cut at its second "=".
   */
  public Properties getUserProxyInfo(String data){
    //comma separated key=value pairs between "PROXY/" and the last space of the request line
    String[] tokens = data.substring(data.indexOf("PROXY/")+6, data.lastIndexOf(" ")).split(",");
    Properties userProxyInfo = new Properties();
    for (int x=0;x<tokens.length;x++){
      String key = tokens[x].split("=")[0];
      String val = tokens[x].split("=").length>1 ? tokens[x].split("=")[1] : "";
      userProxyInfo.put(key, val);
    }
    return userProxyInfo;
  }

  public void doPost(String data, Vector headers, long http_len_max) throws Exception{
    Common.debug(3, "Starting tunnel...POST");
    thisSession.uiVG("user_log").addElement("Starting tunnel...POST");
    // Per-login Properties that outlive one request, so later POST and GET requests for the same
    // guid find the socket and streams stored here.
    Properties session = ((Properties)ServerSession.sessionCache.get(thisSession.uiSG("CrushAuth")));

    Properties userProxyInfo = getUserProxyInfo(data);

    ServerStatus server_status_frame = thisSession.server_status_frame;
    Vector tunnels = (Vector)server_status_frame.VG("tunnels");
    Properties tunnel = null;
    for (int x=0;x<tunnels.size();x++){
      Properties p = (Properties)tunnels.elementAt(x);
      if(p.getProperty("id").equals(userProxyInfo.getProperty("id"))){
        // Cloned so per-request overrides below never change the shared definition; if ids repeat,
        // the last match wins.
        tunnel = (Properties)p.clone();
      }
    }
    // Remote admin ids on a CONNECT site need no configured entry; the request's own key/value
    // pairs become the definition.
    if((userProxyInfo.getProperty("id").equals("remote_admin") || userProxyInfo.getProperty("id").equals("remote_admin_sql")) && thisSession.SG("site").indexOf("(CONNECT)")>=0){
      tunnel = userProxyInfo;
    }
    if(tunnel==null){
      accessDenied();
      return;
    }
    // Configurable tunnels let any request pair override the definition, for example destIp or
    // destPort.
    if(tunnel.getProperty("configurable", "false").equals("true"))
      tunnel.putAll(userProxyInfo);
    // Always taken from the request, "" when absent, so a configured disconnect value never
    // applies.
    tunnel.put("disconnect", userProxyInfo.getProperty("disconnect",""));
    String[] userTunnels = thisSession.SG("tunnels").split(",");
    boolean found = false;
    for (int x=0;x<userTunnels.length;x++){
      if(userTunnels[x].equals(tunnel.getProperty("id"))){
        found = true;
      }
    }

    ServerSocket remoteAdminProxy = null;
    if(tunnel.getProperty("id").equals("remote_admin_sql") && thisSession.SG("site").indexOf("(CONNECT)")>=0){
      found = true;
    }
    if(tunnel.getProperty("id").equals("remote_admin") && thisSession.SG("site").indexOf("(CONNECT)")>=0){
      // The loopback listener starts only for the first POST of a guid; later POSTs reuse the
      // stored socket.
      if(!session.containsKey("streamOut_"+userProxyInfo.getProperty("tunnelGuid"))){
      // Port 0 picks a free port on loopback. The thread accepts exactly one connection, closes
      // the listener and hands both streams to RemoteAdminServerPut at minimum priority; the
      // connection itself is made further down.
      remoteAdminProxy = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
      final ServerSocket listenSocket = remoteAdminProxy;
      new Thread(new Runnable() {
        public void run(){
          try{
            Socket sock = listenSocket.accept();
            RemoteAdminServerPut rasp = new RemoteAdminServerPut(ServerStatus.server_settings, ServerStatus.server_info);
            rasp.is = sock.getInputStream();
            rasp.os = sock.getOutputStream();
            listenSocket.close();
            Thread server_admin = new Thread(rasp);
            server_admin.setPriority(Thread.MIN_PRIORITY);
            server_admin.start();
          }catch(Exception e){
            Common.debug(1, e);
          }
        }
      }).start();
      }

      found = true;
    }

    // Checked after the id match, so even an admitted id is refused unless its type is HTTP (the
    // default).
    if(!tunnel.getProperty("tunnelType", "HTTP").equals("HTTP")){
      found = false;
    }

    if(found){
      Socket streamOut = null;
      // Reverse mode listens on localPort and waits for a peer to connect in, instead of dialing
      // out. The listener is kept in the session so a later disconnect POST can close it.
      if(tunnel.getProperty("reverse","false").equals("true") && !session.containsKey("streamOut_"+userProxyInfo.getProperty("tunnelGuid"))){
        ServerSocket ss = (ServerSocket)session.get("tunnelServerSocket_"+userProxyInfo.getProperty("tunnelGuid"));
        if(ss==null)
          ss = new ServerSocket(Integer.parseInt(tunnel.getProperty("localPort")));
        session.put("tunnelServerSocket_"+userProxyInfo.getProperty("tunnelGuid"), ss);
        // Raises streamDisconnect_ for one second so a GET polling in 100 ms steps sees it, then
        // clears it.
        if(tunnel.getProperty("disconnect","false").equals("true")){
          Common.debug(3, "Closing tunnel...POST");
          thisSession.uiVG("user_log").addElement("Closing tunnel...POST");
          session.put("streamDisconnect_"+userProxyInfo.getProperty("tunnelGuid"), "true");
          session.remove("tunnelServerSocket_"+userProxyInfo.getProperty("tunnelGuid"));
          ss.close();
          Thread.sleep(1000);
          session.remove("streamDisconnect_"+userProxyInfo.getProperty("tunnelGuid"));
          serverSessionHTTP.done = true;
          return;
        }
        Common.debug(3, "Waiting for reverse connection...POST");
        thisSession.uiVG("user_log").addElement("Waiting for reverse connection...POST");
        thisSession.stop_idle_timer();
        // Blocks until a peer connects; the idle timer is stopped first so the wait cannot expire
        // the session.
        streamOut = ss.accept();
        session.put("streamOut_"+userProxyInfo.getProperty("tunnelGuid"), streamOut);
      }else if(session.containsKey("streamOut_"+userProxyInfo.getProperty("tunnelGuid"))){
        streamOut = (Socket)session.get("streamOut_"+userProxyInfo.getProperty("tunnelGuid"));
        thisSession.uiVG("user_log").addElement("Tunnel...POST received data.");
      }else{
        // Forward mode dials either the loopback admin listener started above or destIp:destPort.
        if(remoteAdminProxy!=null){
          streamOut = new Socket("127.0.0.1", remoteAdminProxy.getLocalPort());
        }else{
          streamOut = new Socket(tunnel.getProperty("destIp"), Integer.parseInt(tunnel.getProperty("destPort")));
        }
        session.put("streamOut_"+userProxyInfo.getProperty("tunnelGuid"), streamOut);
        Common.debug(3, "Starting tunnel...POST stream "+userProxyInfo.getProperty("tunnelGuid"));
        thisSession.uiVG("user_log").addElement("Starting tunnel...POST stream "+userProxyInfo.getProperty("tunnelGuid"));
      }
      BufferedOutputStream os = new BufferedOutputStream(streamOut.getOutputStream());

      Common.debug(3, "Starting tunnel...Receiving Data");
      thisSession.uiVG("user_log").addElement("Starting tunnel...Receiving Data");

      // Non-chunked mode: each POST delivers one body of exactly its Content-Length and gets an
      // empty 200, and done stays unset so the socket remains open for the next POST.
      if(!tunnel.getProperty("chunked", "true").equals("true")){
        BufferedOutputStream bos = null;
        // Ensures concurrent POSTs for one guid share a single buffered stream instead of each
        // creating its own.
        synchronized (tunnelLock) {
          bos = (BufferedOutputStream)session.get("streamOut_bos_"+userProxyInfo.getProperty("tunnelGuid"));
          if(bos==null){
            streamOut = (Socket)session.get("streamOut_"+userProxyInfo.getProperty("tunnelGuid"));
            bos = new BufferedOutputStream(streamOut.getOutputStream());
            session.put("streamOut_bos_"+userProxyInfo.getProperty("tunnelGuid"), bos);
          }
        }
        
        byte [] b = new byte[65535];
        int bytes_read = 0;
        //copy exactly the request body length into the tunnel stream
        while(http_len_max>0){
          // Shrinks the buffer to the remaining count so a read never takes bytes past this body.
          // Example: 70000 bytes read up to 65535 first, then the buffer becomes 4465 bytes.
          if(http_len_max<b.length){
            b = new byte[(int)http_len_max];
          }
          
          bytes_read = serverSessionHTTP.original_is.read(b);
          if (bytes_read >0) {
            bos.write(b, 0, bytes_read);
            http_len_max = http_len_max - bytes_read;
          } else if (bytes_read < 0) {
            break;
          }
        }
        bos.flush();
        write_command_http("HTTP/1.1 200 OK");
        write_command_http("Pragma: no-cache");
        write_command_http("Content-type: application/binary");
        write_command_http("Content-Length: 0");
        write_command_http("");
        thisSession.stop_idle_timer();
        return;
      }


      // Chunked mode answers with headers first, then copies the request body into the socket
      // until receiveData returns, and afterwards closes the socket and ends the connection.
      write_command_http("HTTP/1.1 200 OK");
      write_command_http("Transfer-Encoding: chunked");
      write_command_http("Connection: close");
      write_command_http("Pragma: no-cache");
      write_command_http("Content-type: application/binary");
      write_command_http("");
      thisSession.stop_idle_timer();
      try{
        HTTPUtils.receiveData(null, null, os, serverSessionHTTP.original_is, serverSessionHTTP.original_os, new Properties(), null, true, tunnel.getProperty("chunked", "true").equals("true"));
      }catch(Exception e){Common.debug(1,e);}

      // Closing the socket ends the tunnel; a GET reading from it then sees end of stream.
      streamOut.close();
      Common.debug(3, "Tunnel closed...POST");
      thisSession.uiVG("user_log").addElement("Tunnel closed...POST");
      serverSessionHTTP.done = true;
      return;
    }
    
    // Refusal also raises streamDisconnect_ for one second so a GET waiting on this guid stops
    // early.
    write_command_http("HTTP/1.1 403  Access Denied.");
    serverSessionHTTP.write_standard_headers();
    write_command_http("Content-Length: 0");
    write_command_http("");
    
    serverSessionHTTP.done = true;
    session.put("streamDisconnect_"+userProxyInfo.getProperty("tunnelGuid"), "true");
    Thread.sleep(1000);
    session.remove("streamDisconnect_"+userProxyInfo.getProperty("tunnelGuid"));
  }

  /**
   * Counterpart of doPost: waits for the socket stored under the same guid, then returns its
   * output either as one chunked stream or as one Content-Length response per GET.
   */
  public void doGet(String data, Vector headers, long http_len_max) throws Exception{
    Common.debug(3, "Starting tunnel...GET");
    thisSession.uiVG("user_log").addElement("Starting tunnel...GET");
    Properties session = ((Properties)ServerSession.sessionCache.get(thisSession.uiSG("CrushAuth")));

    Properties userProxyInfo = getUserProxyInfo(data);

    ServerStatus server_status_frame = thisSession.server_status_frame;
    Vector tunnels = (Vector)server_status_frame.VG("tunnels");
    Properties tunnel = null;
    for (int x=0;x<tunnels.size();x++){
      Properties p = (Properties)tunnels.elementAt(x);
      if(p.getProperty("id").equals(userProxyInfo.getProperty("id"))){
        tunnel = (Properties)p.clone();
      }
    }
    if((userProxyInfo.getProperty("id").equals("remote_admin") || userProxyInfo.getProperty("id").equals("remote_admin_sql")) && thisSession.SG("site").indexOf("(CONNECT)")>=0){
      tunnel = userProxyInfo;
    }
    if(tunnel==null){
      accessDenied();
      return;
    }
    if(tunnel.getProperty("configurable", "false").equals("true"))
      tunnel.putAll(userProxyInfo);
    tunnel.put("disconnect", userProxyInfo.getProperty("disconnect",""));
    String[] userTunnels = thisSession.SG("tunnels").split(",");
    boolean found = false;
    for (int x=0;x<userTunnels.length;x++){
      if(userTunnels[x].equals(tunnel.getProperty("id"))){
        found = true;
      }
    }
    if(tunnel.getProperty("id").equals("remote_admin_sql") && thisSession.SG("site").indexOf("(CONNECT)")>=0){
      found = true;
    }
    if(tunnel.getProperty("id").equals("remote_admin") && thisSession.SG("site").indexOf("(CONNECT)")>=0){
      found = true;
    }

    if(!tunnel.getProperty("tunnelType", "HTTP").equals("HTTP")){
      found = false;
    }

    if(found){

      //wait for the POST side to open the stream or signal a disconnect
      int loops = 0;
      // Each sleep lasts 100 ms, with up to 100 of them. If the key never appears, the final check
      // post-increments loops to 101 and the timeout branch below runs.
      while(!session.containsKey("streamOut_"+userProxyInfo.getProperty("tunnelGuid")) && !session.containsKey("streamDisconnect_"+userProxyInfo.getProperty("tunnelGuid")) && loops++<100){
        Thread.sleep(100);
      }

      if(loops>=100){
        write_command_http("HTTP/1.1 403  Tunnel timed out.");
        serverSessionHTTP.write_standard_headers();
        write_command_http("Content-Length: 0");
        write_command_http("");
        serverSessionHTTP.done = true;
        session.remove("streamDisconnect_"+userProxyInfo.getProperty("tunnelGuid"));
        return;
      }
      Common.debug(3, "Starting tunnel...Got stream");
      thisSession.uiVG("user_log").addElement("Starting tunnel...Got stream");

      // A disconnect flag wins over a stream: it is consumed and the request ends without writing
      // a response.
      if(session.containsKey("streamDisconnect_"+userProxyInfo.getProperty("tunnelGuid"))){
        session.remove("streamDisconnect_"+userProxyInfo.getProperty("tunnelGuid"));
        serverSessionHTTP.done = true;
        return;
      }

      Socket streamOut = null;
      if(tunnel.getProperty("chunked", "true").equals("true")){
        // Removed from the session so only this GET owns the socket from now on.
        streamOut = (Socket)session.remove("streamOut_"+userProxyInfo.getProperty("tunnelGuid"));

        write_command_http("HTTP/1.1 200 OK");
        write_command_http("Transfer-Encoding: chunked");
        write_command_http("Connection: close");
        write_command_http("Pragma: no-cache");
        write_command_http("Content-type: application/binary");
        write_command_http("");

        BufferedInputStream is = new BufferedInputStream(streamOut.getInputStream());

        Common.debug(3, "Starting tunnel...Sending Data");
        thisSession.uiVG("user_log").addElement("Starting tunnel...Sending Data");
        thisSession.stop_idle_timer();
        try{
          HTTPUtils.sendData(null, null, is, new BufferedOutputStream(serverSessionHTTP.original_os), serverSessionHTTP.original_is, new Properties(), null, true, tunnel.getProperty("chunked", "true").equals("true"));
        }catch(Exception e){
          Common.debug(1,e);
        }

        streamOut.close();
        // Removes and closes an InputStream that may be stored with the socket object itself as
        // its key.
        InputStream storedIs = (InputStream)session.remove(streamOut);
        if(storedIs!=null) storedIs.close();
        Common.debug(3, "Tunnel closed...GET");
        thisSession.uiVG("user_log").addElement("Tunnel closed...GET");
        serverSessionHTTP.done = true;
        return;
      }else{
        // Non-chunked mode: each GET returns at most one read of up to 65535 bytes, so the client
        // must poll repeatedly.
        byte [] b = new byte[65535];

        // One buffered input stream per guid is kept in the session so bytes buffered beyond one
        // read survive until the next GET.
        BufferedInputStream bis = (BufferedInputStream)session.get("streamOut_bis_"+userProxyInfo.getProperty("tunnelGuid"));
        if(bis==null){
          streamOut = (Socket)session.get("streamOut_"+userProxyInfo.getProperty("tunnelGuid"));
          bis = new BufferedInputStream(streamOut.getInputStream());
          session.put("streamOut_bis_"+userProxyInfo.getProperty("tunnelGuid"), bis);
        }
        thisSession.stop_idle_timer();
        int bytes_read = bis.read(b);
        // End of stream closes the socket, drops both buffered streams, answers 404 and flags a
        // disconnect for one second for anything polling on this guid.
        if (bytes_read < 0) {
          Socket closedSock = (Socket)session.get("streamOut_"+userProxyInfo.getProperty("tunnelGuid"));
          if(closedSock!=null) closedSock.close();
          session.remove("streamOut_bis_"+userProxyInfo.getProperty("tunnelGuid"));
          session.remove("streamOut_bos_"+userProxyInfo.getProperty("tunnelGuid"));
          write_command_http("HTTP/1.1 404  Tunnel connection closed.");
          serverSessionHTTP.write_standard_headers();
          write_command_http("Content-Length: 0");
          write_command_http("");
          serverSessionHTTP.done = true;
          session.put("streamDisconnect_"+userProxyInfo.getProperty("tunnelGuid"), "true");
          Thread.sleep(1000);
          session.remove("streamDisconnect_"+userProxyInfo.getProperty("tunnelGuid"));
          return;
        }


        write_command_http("HTTP/1.1 200 OK");
        write_command_http("Pragma: no-cache");
        write_command_http("Content-type: application/binary");
        write_command_http("Content-Length: "+bytes_read);
        write_command_http("");
        if (bytes_read > 0) {
          serverSessionHTTP.original_os.write(b, 0, bytes_read);
        }
        serverSessionHTTP.original_os.flush();
        // Unlike the other exits, done is left unset here.
        return;
      }
    }


    write_command_http("HTTP/1.1 403  Access Denied.");
    serverSessionHTTP.write_standard_headers();
    write_command_http("Content-Length: 0");
    write_command_http("");
    
    serverSessionHTTP.done = true;
    session.put("streamDisconnect_"+userProxyInfo.getProperty("tunnelGuid"), "true");
    Thread.sleep(1000);
    session.remove("streamDisconnect_"+userProxyInfo.getProperty("tunnelGuid"));
  }
  
  /** Refuses a tunnel id that is neither configured nor a remote admin link. */
  void accessDenied() throws Exception{
    write_command_http("HTTP/1.1 403  Access Denied.");
    serverSessionHTTP.write_standard_headers();
    write_command_http("Content-Length: 0");
    write_command_http("");
    serverSessionHTTP.done = true;
  }

  /**
   * Callers send the status line, header lines and then an empty line that ends the HTTP header
   * block.
   */
  public void write_command_http(String data) throws Exception{
    serverSessionHTTP.write_command_http(data);
  }
}
