/*
 * Talks ONVIF SOAP 1.2 to one device over HTTP. Each call method builds its operation element in a
 * scratch DOM document, and buildOnvifRequest wraps that element in an envelope with WS-Addressing
 * headers and, when asked, a WS-Security UsernameToken with a password digest. query then
 * serializes the envelope, posts it to the device service path through the shared client, parses
 * the reply and raises any SOAP Fault as SOAPException. The result readers pull elements out by
 * namespace and local name. On I/O, parse or DOM failure, callGetProfiles and callGetPresets log
 * and return null and callGetSystemDateAndTime returns an empty string, while callGotoPreset
 * rethrows I/O and parse failures as SOAPException.
 */
package cz.velbelia.peridect.lib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class QueryOnvif {
    /**
     * Built once in the constructor and reused by every query of this instance, so all requests
     * share its timeouts and pooled connections.
     */
    private final CloseableHttpClient httpClient;
    private final HttpHost target;
    private final String username;
    private final String password;
    
    /**
     * Every operation, including the media and PTZ ones, is posted to this one path; the device
     * tells them apart by the body element and the Action header.
     */
    private final String device_service = "/onvif/device_service";
    
    /**
     * Shared by getCurrentDate and parseDate. The Z is a literal, not a zone pattern, so both
     * methods set the formatter to GMT to make the text really mean UTC.
     */
    private static final String ONVIF_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String SOAP_ENVELOPE = "http://www.w3.org/2003/05/soap-envelope";
    private static final String ADDRESSING = "http://www.w3.org/2005/08/addressing";
    private static final String ADDRESSING_ANONYMOUSE = "http://www.w3.org/2005/08/addressing/anonymous";
    private static final String WSS_USERNAME_PASSWORD_DIGEST = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest";
    private static final String WSS_WSSSECURITY_SECEXT = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    private static final String WSS_WSSSECURITY_UTILITY = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    private static final String ONVIF_MEDIA_WSDL = "http://www.onvif.org/ver10/media/wsdl";
    private static final String ONVIF_SCHEMA = "http://www.onvif.org/ver10/schema";
    private static final String ONVIF_PTZ_WSDL = "http://www.onvif.org/ver20/ptz/wsdl";
    private static final String ONVIF_DEVICE_WSDL = "http://www.onvif.org/ver10/device/wsdl";
    
    /**
     * Applied to connecting, to leasing a connection from the pool and to waiting for socket data,
     * so each of these phases gives up after this long.
     */
    private static final int TIMEOUT_MILLIS = 4000;
    
    
    /**
     * Only stores the host, port and credentials and builds the client; nothing is sent here. The
     * scheme is fixed to plain http. With automatic retries disabled, the client does not resend a
     * failed POST on its own. The credentials are used only in requests built with security on.
     */
    public QueryOnvif(String target, int port, String username, String password) throws IllegalArgumentException {        
        RequestConfig requestConfig = RequestConfig.custom().
                setConnectTimeout(TIMEOUT_MILLIS).
                setConnectionRequestTimeout(TIMEOUT_MILLIS).
                setSocketTimeout(TIMEOUT_MILLIS).
                build();
        httpClient = HttpClientBuilder.create().
                setDefaultRequestConfig(requestConfig).
                disableAutomaticRetries().
                build();
        
        this.target = new HttpHost(target, port, "http");
        this.username = username;
        this.password = password;
    }
    
    /**
     * Each byte is masked to 0..255 and 0x100 is added, so Integer.toString always gives three hex
     * digits; substring(1) drops the leading 1 and keeps two lowercase digits, including any
     * leading zero. For example, 0x0A gives 266, then "10a", then "0a", and -1 gives 255, then
     * 511, then "1ff", then "ff". The result is twice as long as the input.
     */
    public static String byteArrayToHexString(byte[] b){
        String result = "";
        for (int i=0; i < b.length; i++) {
          result +=
                Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 );
        }
        return result;
    }    
    
    /**
     * Returns the 20-byte SHA-1 digest of data; if the runtime has no SHA-1 provider, it logs and
     * returns null.
     */
    public static byte[] sha1(byte[] data) {
        byte[] digest = null;        
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            digest = md.digest(data);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(QueryOnvif.class.getName()).log(Level.SEVERE, null, ex);
        }        
        return digest;
    }
    
    public static String base64_encode(byte[] data) {
        return Base64.encodeBase64String(data);
    }
    
    public static byte[] base64_decode(String data) {
        return Base64.decodeBase64(data);
    }
    
    /**
     * Uses a new Random on each call. Its decimal text is mixed with the one-second timestamp so
     * that nonces differ between requests built in the same second.
     */
    public static String rand() {
        Random rand = new Random();
        return Integer.toString(Math.abs(rand.nextInt()));
    }
    
    /**
     * Serializes the envelope, posts it as application/soap+xml in UTF-8, parses the whole reply
     * and checks it for a SOAP Fault before handing it back. The HTTP status is only logged, not
     * tested, so an error status whose body carries a Fault still surfaces as SOAPException
     * through handleFault. Try-with-resources closes the response on every path.
     */
    private Document query(Document requestDoc) throws IOException, SAXException, SOAPException {
        String requestString = XMLToString(requestDoc);
        
        HttpEntity requestEntity = new StringEntity(requestString, ContentType.create("application/soap+xml", "utf-8"));
        // The path is relative; execute(target, request) supplies the scheme, host and port.
        HttpPost request = new HttpPost(device_service);
        request.setEntity(requestEntity);
        
        try (CloseableHttpResponse response = httpClient.execute(target, request)) {
            int responseCode = response.getStatusLine().getStatusCode();
            Logger.getLogger(QueryOnvif.class.getName()).log(Level.INFO, Integer.toString(responseCode));
                
            HttpEntity entity = response.getEntity();
            // The body is decoded as UTF-8, the encoding of SOAP messages, then re-encoded as UTF-8
            // for the parser.
            String resultString = IOUtils.toString(entity.getContent(), "utf-8");
            // Releases the entity's stream once its text is held in memory, so the connection can
            // go back to the pool when the response closes.
            EntityUtils.consume(entity);
            Document result = loadXML(new ByteArrayInputStream(resultString.getBytes("utf-8")));

            // Runs before the return so that callers only ever read non-fault replies.
            handleFault(result);
            
            return result;            
        }
    }
    
    /**
     * Namespace awareness matters because every element is built with createElementNS and read
     * back with getElementsByTagNameNS. If no builder can be configured, this logs and returns
     * null.
     */
    private Document getNewXMLDocument() {
        Document doc;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            dbf.setValidating(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.newDocument();
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(QueryOnvif.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
        return doc;
    }
    
    /**
     * Produces Envelope containing Header (Action, MessageID, ReplyTo with Address, optional
     * Security) and then Body. Action is created empty and filled in only at the end, from the
     * body's namespace and name, so with a null body both Action and Body stay empty.
     */
    private Document buildOnvifRequest(boolean security, Element body) {
        Document doc = getNewXMLDocument();
        
        // Create Envelope
        Element elemEnvelope = doc.createElementNS(SOAP_ENVELOPE, "Envelope");
        doc.appendChild(elemEnvelope);                        
        
            // Create Header
            Element elemHeader = doc.createElementNS(SOAP_ENVELOPE, "Header");
            elemEnvelope.appendChild(elemHeader);                

                // Create Action
                Element elemAction = doc.createElementNS(ADDRESSING, "Action");
                elemHeader.appendChild(elemAction);                
                // The mustUnderstand attribute is placed in the envelope namespace with value 1,
                // which requires the receiver to process Action.
                elemAction.setAttributeNS(SOAP_ENVELOPE, "mustUnderstand", "1");
                
                // Create MessageID
                Element elemMessageID = doc.createElementNS(ADDRESSING, "MessageID");
                elemHeader.appendChild(elemMessageID);
                // A fresh random UUID gives each request its own urn:uuid MessageID.
                elemMessageID.setTextContent("urn:uuid:".concat(UUID.randomUUID().toString()));                  
                
                // Create ReplyTo
                Element elemReplyTo = doc.createElementNS(ADDRESSING, "ReplyTo");
                elemHeader.appendChild(elemReplyTo);       
                
                    // Create Address
                    Element elemAddress = doc.createElementNS(ADDRESSING, "Address");
                    elemReplyTo.appendChild(elemAddress);
                    elemAddress.setTextContent(ADDRESSING_ANONYMOUSE);            
                
                // callGetSystemDateAndTime passes false, and the profile and preset calls pass
                // true, so only the latter carry credentials.
                if (security) {
                    // Create Security
                    Element elemSecurity = doc.createElementNS(WSS_WSSSECURITY_SECEXT, "Security");
                    elemHeader.appendChild(elemSecurity);
                    
                        // Create UsernameToken
                        Element elemUsernameToken = doc.createElementNS(WSS_WSSSECURITY_SECEXT, "UsernameToken");
                        elemSecurity.appendChild(elemUsernameToken);
                        elemUsernameToken.setAttributeNS(WSS_WSSSECURITY_UTILITY, "Id", "SecurityToken-".concat(UUID.randomUUID().toString()));
                        
                        // Timestamp and random value used for the nonce
                        String datetime = getCurrentDate();                        
                        String randString = rand();                        

                        // Create Nonce
                        String nonce = base64_encode(sha1(datetime.concat(randString).getBytes()));
                        
                        // Create PasswordDigest
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The digest input is the raw nonce bytes, then the Created text, then the
                        // password; the nonce is decoded from Base64 because the digest is taken
                        // over its bytes, not its encoded text. The Base64 of the SHA-1 of this
                        // input is sent as the password. The same datetime string goes into
                        // Created below, so the device can repeat this computation from the values
                        // it receives.
                        try {
                            baos.write(base64_decode(nonce));
                            baos.write(datetime.getBytes());
                            baos.write(password.getBytes());
                        } catch (IOException ex) {
                            Logger.getLogger(QueryOnvif.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        String passwordDigest = base64_encode(sha1(baos.toByteArray()));
                        
                        // Create Username
                        Element elemUsername = doc.createElementNS(WSS_WSSSECURITY_SECEXT, "Username");
                        elemUsernameToken.appendChild(elemUsername);
                        elemUsername.setTextContent(username);
                        
                        // Create Password
                        Element elemPassword = doc.createElementNS(WSS_WSSSECURITY_SECEXT, "Password");
                        elemUsernameToken.appendChild(elemPassword);
                        elemPassword.setTextContent(passwordDigest);
                        // Type is set without a namespace, so it appears as a plain unqualified
                        // attribute naming the digest form.
                        elemPassword.setAttribute("Type", WSS_USERNAME_PASSWORD_DIGEST);
                        
                        // Create Nonce
                        Element elemNonce = doc.createElementNS(WSS_WSSSECURITY_SECEXT, "Nonce");
                        elemUsernameToken.appendChild(elemNonce);
                        elemNonce.setTextContent(nonce);
                        
                        // Create Created                    
                        Element elemCreated = doc.createElementNS(WSS_WSSSECURITY_UTILITY, "Created");
                        elemUsernameToken.appendChild(elemCreated);
                        elemCreated.setTextContent(datetime);
                }                

            // Create Body
            Element elemBody = doc.createElementNS(SOAP_ENVELOPE, "Body");
            elemEnvelope.appendChild(elemBody);

                if (body != null) {
                    // adoptNode moves the body element and its children from the caller's scratch
                    // document into this one. Action becomes the body's namespace, a slash and the
                    // tag name; for example, a GetProfiles element in the media namespace gives
                    // that namespace followed by /GetProfiles. getTagName equals the local name
                    // here because the call methods create body elements without a prefix.
                    elemBody.appendChild(doc.adoptNode(body));
                    
                    // create Action according to body
                    String actionString = body.getNamespaceURI().concat("/").concat(body.getTagName());
                    elemAction.setTextContent(actionString);
                }
        // Merges adjacent text nodes and lets the DOM fix up namespace declarations before
        // serialization.
        doc.normalizeDocument();
        return doc;
    }
    
    /**
     * Parses a namespace-aware DOM from the stream. Malformed XML, or any DOCTYPE under the
     * feature set below, raises SAXException to the caller. A read failure, or a parser that
     * rejects the feature, is logged and gives null.
     */
    public Document loadXML(InputStream is) throws SAXException {
        Document doc;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setValidating(false);
        
        try {
            // Responses come from the network; refuse DOCTYPEs to prevent entity expansion
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(is);
        } catch (ParserConfigurationException | IOException ex) {
            Logger.getLogger(QueryOnvif.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
        return doc;
    }
    
    /**
     * The transformer leaves out its own declaration, and a fixed UTF-8 declaration followed by
     * CRLF is put in front instead, matching the UTF-8 charset that query uses for the request
     * entity. The output is indented. On any transformer failure this logs and returns an empty
     * string, which query would then post as the body.
     */
    public String XMLToString(Document doc) {
        Transformer transformer;
        try {
            TransformerFactory tf = TransformerFactory.newInstance();
            transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(writer));
            String requestString = writer.getBuffer().toString();
            requestString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + requestString;
            return requestString;
        } catch (TransformerConfigurationException ex) {
            Logger.getLogger(QueryOnvif.class.getName()).log(Level.SEVERE, null, ex);
        } catch (TransformerException ex) {
            Logger.getLogger(QueryOnvif.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }
    
    /**
     * Reads text in ONVIF_DATE_FORMAT as UTC, which is the reverse of getCurrentDate and the shape
     * callGetSystemDateAndTime returns. Unparsable text is logged and gives null. A new
     * SimpleDateFormat on each call avoids sharing that non-thread-safe class.
     */
    public Date parseDate(String date) {
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat(ONVIF_DATE_FORMAT);
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return dateFormatGmt.parse(date);
        } catch (ParseException ex) {
            Logger.getLogger(QueryOnvif.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }        
    }    
    
    /**
     * Current time in UTC as yyyy-MM-ddTHH:mm:ssZ, at one-second resolution; it supplies the
     * Created value and part of the nonce input.
     */
    public String getCurrentDate() {
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat(ONVIF_DATE_FORMAT);
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormatGmt.format(new Date());
    }
    
    /**
     * Maps each listed element's token attribute to the text of the first schema Name element
     * below it in document order; a repeated token keeps the last name, and an empty list gives an
     * empty map. An item with no Name descendant or no token attribute throws
     * NullPointerException, which the calling methods do not catch.
     */
    public Map<String, String> tokenNameMap(NodeList list) {
        Map<String, String> result = new HashMap<>();

        for (int i = 0; i < list.getLength(); ++i) {
            Element item = (Element) list.item(i);
            String name = item.getElementsByTagNameNS(ONVIF_SCHEMA, "Name").item(0).getTextContent();
            String token = item.getAttributes().getNamedItem("token").getNodeValue();
            result.put(token, name);
        }
        return result;
    }
    
    // http://www.onvif.org/ver10/media/wsdl
    public Map<String, String> callGetProfiles() throws SOAPException {
        Map<String, String> result = null;
        try {
            Document doc = getNewXMLDocument();
            Element elemBody = doc.createElementNS(ONVIF_MEDIA_WSDL, "GetProfiles");
            Document request = buildOnvifRequest(true, elemBody);
            doc = query(request);
            NodeList profiles = doc.getElementsByTagNameNS(ONVIF_MEDIA_WSDL, "Profiles");
            result = tokenNameMap(profiles);            
        } catch (DOMException | IOException | SAXException ex) {
            Logger.getLogger(QueryOnvif.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }
    
    // http://www.onvif.org/ver10/device/wsdl
    public String callGetSystemDateAndTime() throws SOAPException {
        String result = "";
        try {
            Document doc = getNewXMLDocument();
            Element elemBody = doc.createElementNS(ONVIF_DEVICE_WSDL, "GetSystemDateAndTime");
            Document request = buildOnvifRequest(false, elemBody);
            doc = query(request);
            Element dateTime = (Element) doc.getElementsByTagNameNS(ONVIF_SCHEMA, "UTCDateTime").item(0);
            // parse and create string date
            int hour = Integer.parseInt(dateTime.getElementsByTagNameNS(ONVIF_SCHEMA, "Hour").item(0).getTextContent());
            int minute = Integer.parseInt(dateTime.getElementsByTagNameNS(ONVIF_SCHEMA, "Minute").item(0).getTextContent());
            int second = Integer.parseInt(dateTime.getElementsByTagNameNS(ONVIF_SCHEMA, "Second").item(0).getTextContent());
            int year = Integer.parseInt(dateTime.getElementsByTagNameNS(ONVIF_SCHEMA, "Year").item(0).getTextContent());
            int month = Integer.parseInt(dateTime.getElementsByTagNameNS(ONVIF_SCHEMA, "Month").item(0).getTextContent());
            int day = Integer.parseInt(dateTime.getElementsByTagNameNS(ONVIF_SCHEMA, "Day").item(0).getTextContent());
            // The fields are zero-padded: Hour 7, Minute 5 and Second 0 give the time part
            // T07:05:00Z, and the year is padded to four digits.
            result = String.format("%04d-%02d-%02dT%02d:%02d:%02dZ", year, month, day, hour, minute, second);            
        } catch (IOException | DOMException | SAXException | NumberFormatException ex) {
            Logger.getLogger(QueryOnvif.class.getName()).log(Level.SEVERE, null, ex);
        }        
        return result;
    }
    
    // http://www.onvif.org/ver20/ptz/wsdl, token/name
    public Map<String, String> callGetPresets(String mediaProfile) throws SOAPException {
        Map<String, String> result = null;

        try {
            Document doc = getNewXMLDocument();
            Element elemBody = doc.createElementNS(ONVIF_PTZ_WSDL, "GetPresets");            
                Element elemProfileToken = doc.createElementNS(ONVIF_PTZ_WSDL, "ProfileToken");
                elemBody.appendChild(elemProfileToken);
                elemProfileToken.setTextContent(mediaProfile);
                
            Document request = buildOnvifRequest(true, elemBody);
            doc = query(request);
            
            NodeList presets = doc.getElementsByTagNameNS( ONVIF_PTZ_WSDL, "Preset");
            result = tokenNameMap(presets);            
        } catch (DOMException | IOException | SAXException ex) {
            Logger.getLogger(QueryOnvif.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;        
    }
    
    // http://www.onvif.org/ver20/ptz/wsdl
    public void callGotoPreset(String mediaProfile, String preset) throws SOAPException {
        try {        
            Document doc = getNewXMLDocument();
            Element elemBody = doc.createElementNS(ONVIF_PTZ_WSDL, "GotoPreset");

                Element elemProfileToken = doc.createElementNS(ONVIF_PTZ_WSDL, "ProfileToken");
                elemBody.appendChild(elemProfileToken);
                elemProfileToken.setTextContent(mediaProfile);
                
                Element elemPresetToken = doc.createElementNS(ONVIF_PTZ_WSDL, "PresetToken");
                elemBody.appendChild(elemPresetToken);
                elemPresetToken.setTextContent(preset);
                
                // Speed is sent as an empty element, with no velocity values inside it.
                Element elemSpeed = doc.createElementNS(ONVIF_PTZ_WSDL, "Speed");
                elemBody.appendChild(elemSpeed);
                
            Document request = buildOnvifRequest(true, elemBody);
            // The response body is discarded; a SOAP fault or a failed query reaches the caller as
            // a SOAPException.
            query(request);
            
        } catch (IOException | SAXException ex) {
            Logger.getLogger(QueryOnvif.class.getName()).log(Level.SEVERE, null, ex);
            // I/O and parse failures are wrapped together with their cause, so every checked
            // failure reaches the caller as SOAPException; a DOMException is not caught and
            // escapes unchecked.
            throw new SOAPException(ex.getMessage(), ex);
        }        
    }
    
    /**
     * Looks for the first SOAP 1.2 Fault anywhere in the document and returns normally if there is
     * none. Reason and Detail each contribute all their descendant text, or an empty string when
     * absent, joined by CRLF. For example, a Reason text of "Sender not Authorized" with no Detail
     * gives that text followed by CRLF.
     */
    public void handleFault(Document doc) throws SOAPException {
        NodeList faults = doc.getElementsByTagNameNS(SOAP_ENVELOPE, "Fault");
        if (faults.getLength() > 0) {   // SOAP FAULT
            Element fault = (Element) faults.item(0);
            String reason = "";
            String detail = "";
            NodeList node = fault.getElementsByTagNameNS(SOAP_ENVELOPE, "Reason");
            if (node.getLength() > 0)
                reason = node.item(0).getTextContent();
            
            node = fault.getElementsByTagNameNS(SOAP_ENVELOPE, "Detail");
            if (node.getLength() > 0)
                detail = node.item(0).getTextContent();
                
            throw new SOAPException(reason.concat("\r\n").concat(detail));
        }        
    }
}
