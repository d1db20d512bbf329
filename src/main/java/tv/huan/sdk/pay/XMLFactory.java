/*
 * Parses the payment server's XML responses with one SAX reader held in a lazily created
 * singleton. Each parse method installs a fresh content handler on the shared reader. The handler
 * records the latest opened element of interest in currentstate and copies character data into the
 * result while that state holds. The reader, queryCode and uai are shared instance state and
 * getInstance alone is synchronized, so parses must not overlap.
 */
package tv.huan.sdk.pay;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XMLFactory {
	private static XMLFactory xmlFactory;
	private SAXParserFactory factory;
	private SAXParser parser;
	private XMLReader xmlreader;
	private String queryCode = null;
	private UserAccountInfo uai = null;

	/**
	 * Namespace awareness makes startElement receive the localName that every handler matches on.
	 * If parser creation fails, the exception is only printed and xmlreader stays null.
	 */
	private XMLFactory(){
		factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			parser = factory.newSAXParser();
			xmlreader = parser.getXMLReader();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// the responses come from the network; external entities are not resolved
		try {
			xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected synchronized static XMLFactory getInstance(){
		if (xmlFactory==null) {
			xmlFactory = new XMLFactory();
		}
		return xmlFactory;
	}
	
	protected String parseBillingState(InputSource is) throws Exception{
		if(factory==null){
			parser = factory.newSAXParser();
		}
		if(xmlreader==null){
			xmlreader = parser.getXMLReader();
		}
		// Reset before each parse so a response without queryCode returns the empty string, not an
		// earlier call's result.
		queryCode = "";
		xmlreader.setContentHandler(new DefaultHandler(){
			private int currentstate = -1;
			private final int QueryCode = 0;

			public void startDocument(){}

			public void characters(char[] ch,int start,int length){
				if (currentstate==QueryCode) {
					queryCode = new String(ch,start,length);
				}
			}

			public void startElement(String uri,String localName,String name,Attributes attributes){
				if(localName.equals("queryCode")){
					currentstate = QueryCode;
				}
			}

			@Override
			public void endElement(String uri, String localName,String name){}

			@Override
			public void endDocument() {}
		});
		xmlreader.parse(is);
		return queryCode;
	}
	
	protected UserAccountInfo parseUserAccount(InputSource is) throws Exception{
		if(factory==null){
			parser = factory.newSAXParser();
		}
		if(xmlreader==null){
			xmlreader = parser.getXMLReader();
		}
		// Cleared first so a response without a huanID element returns null rather than the
		// previous call's result.
		uai = null;
		xmlreader.setContentHandler(new DefaultHandler(){
			private int currentstate = -1;
			private final int HuanID = 0;
			private final int AccountBalance = 1;
			private final int RmbToHuan = 2;
			
			private String huanID;
			private String accountBalance;
			private String rmbToHuan;

			public void startDocument(){}

			public void characters(char[] ch,int start,int length){
				String data = new String(ch,start,length);
				
				if (currentstate==HuanID) {
					queryCode = new String(ch,start,length);
				}
				
				switch(currentstate){
				case HuanID:
					huanID = data;
					break;
				
				case AccountBalance:
					accountBalance = data;
					break;
					
				case RmbToHuan:
					rmbToHuan = data;
					break;
				}
			}

			// Elements other than these three leave currentstate as it was.
			public void startElement(String uri,String localName,String name,Attributes attributes){
				if(localName.equals("huanID")){
					currentstate = HuanID;
				}else if(localName.equals("accountBalance")){
					currentstate = AccountBalance;
				}else if(localName.equals("rmbToHuan")){
					currentstate = RmbToHuan;
				}
			}

			@Override
			public void endElement(String uri, String localName,String name){}

			@Override
			public void endDocument() {
				if (huanID != null) {
					uai = new UserAccountInfo(huanID);
					uai.setAccountBalance(accountBalance);
					uai.setRmbToHuan(rmbToHuan);
				}
			}
		});
		xmlreader.parse(is);
		return uai;
	}
	
	protected PayInitData parsePayInit(InputSource is) throws Exception{
		if(factory==null){
			parser = factory.newSAXParser();
		}
		if(xmlreader==null){
			xmlreader = parser.getXMLReader();
		}
		// A new holder per call, captured by the handler, so this result is not kept in shared
		// fields; fields stay null for absent elements.
		final PayInitData payInitData = new PayInitData();
		xmlreader.setContentHandler(new DefaultHandler(){
			private int currentstate = -1;
			private final int TOKEN_ID = 0;
			private final int ERROR_INFO = 1;

			public void startDocument(){}

			public void characters(char[] ch,int start,int length){
				if(currentstate==TOKEN_ID){
					payInitData.token_id = new String(ch,start,length);
				}else if(currentstate==ERROR_INFO){
					payInitData.error_info = new String(ch,start,length);
				}
			}

			public void startElement(String uri,String localName,String name,Attributes attributes){
				if(localName.equals("tokenId")){
					currentstate = TOKEN_ID;
				}else if(localName.equals("errorInfo")){
					currentstate = ERROR_INFO;
				}
			}

			@Override
			public void endElement(String uri, String localName,String name){}

			@Override
			public void endDocument(){}
		});
		xmlreader.parse(is);
		return payInitData;
	}
}
