/*
 * Holds fixed game, network and UI theme settings as constants and exposes them through getters,
 * with toString joining the session-related values into one pipe-delimited string. The two static
 * members are read through static getters and need no instance. Every other value is an instance
 * field that never changes after construction. Most instance getters return a literal equal to the
 * field's initializer rather than reading the field, so a changed value must be written in both
 * places to stay consistent.
 */
package com.pelrolor.powercap.model;

public class PowerCapModel {
	
	/**
	 * A long opaque constant that getIMSI returns unchanged; this class never parses or checks it.
	 */
	private static final String IMSI = "eyIsNDA1MDEsNDA0MDksNDA0MzYsNDA1MDQsNDA1MDUsNDA1MDYsNDA1MDcsNDA0MTgsNDA1MDksNDA1MTAsNDA1MTEsNDA0ODMsNDA0NjcsNDA1MTMsNDA1MTUsNDA0NTAsNDA0NTIsNDA1MTgsNDA1MTksNDA1MjAsNDA1MjEsNDA1MjIsNDA0ODUsIjp7ImlkIjoiNiIsIm5hbWUiOiJSZWxpYW5jZUoiLCJ0cGNnIjoiWSJ9LCIsNDA1ODAxLDQwNDI5LDQwNDI1LDQwNDQxLDQwNTgwMCw0MDU4MDIsNDA1ODA3LDQwNDM1LDQwNDM3LDQwNTgwMyw0MDU4MDksNDA0OTEsNDA1ODA4LDQwNTgwNCw0MDU4MDUsNDA0MzMsNDA0MjgsNDA1ODEyLDQwNTgwNiw0MDQ0Miw0MDU4MTAsNDA1ODExLDQwNDE3LCI6eyJpZCI6IjI0IiwibmFtZSI6IkFpcmNlbCIsInRwY2ciOiJOIn0sIiw0MDQ0OSw0MDU1Niw0MDU1Miw0MDQ0MCw0MDQxMCw0MDQ5OCw0MDQ5Niw0MDQwMyw0MDU1NSw0MDQ0NSw0MDQ5NSw0MDQzMSw0MDQ5Myw0MDQ5MCw0MDQ5Miw0MDQxNiw0MDU1Myw0MDQwMiw0MDQ3MCw0MDQ5NCw0MDU1NCw0MDQ5Nyw0MDU1MSwiOnsiaWQiOiIxMCIsIm5hbWUiOiJBaXJ0ZWwiLCJ0cGNnIjoiWSJ9LCIsNDA1ODE5LDQwNTg3NSw0MDU4NzYsNDA1ODQ0LDQwNTkyNyw0MDU4MTMsNDA1ODE0LDQwNTgxNSw0MDU4MjAsNDA1ODIxLDQwNTgyMiw0MDU5MjgsNDA1OTI5LDQwNTkyNiw0MDU4NzcsNDA1ODc4LDQwNTgxNiw0MDU4MTcsNDA1OTI1LDQwNTg3OSw0MDU4MTgsNDA1ODgwLCI6eyJpZCI6IjI1IiwibmFtZSI6IlVuaW5vciIsInRwY2ciOiJZIn0sIiw0MDQxMyw0MDU3NTEsNDA1NzUyLDQwNDg0LDQwNDExLDQwNDA1LDQwNDAxLDQwNTc1NCw0MDU3NTAsNDA0ODYsNDA0NDYsNDA0MzAsNDA1NzU2LDQwNDI3LDQwNDIwLDQwNTc1NSw0MDU3NTMsNDA0ODgsNDA0NjAsNDA0NDMsNDA0MTUsNDA1NjYsNDA1NjcsIjp7ImlkIjoiMyIsIm5hbWUiOiJWb2RhZm9uZSIsInRwY2ciOiJOIn0sIiw0MDUyNSw0MDUyNiw0MDUyNyw0MDUyOCw0MDUyOSw0MDUzMCw0MDUzMSw0MDUzMiw0MDUzMyw0MDUzNCw0MDUzNSw0MDUzNiw0MDUzOCw0MDUzNyw0MDUzOSw0MDU0MCw0MDU0MSw0MDU0Miw0MDU0Myw0MDU0NCw0MDU0NSw0MDU0Niw0MDU0NywiOnsiaWQiOiI1IiwibmFtZSI6IlRhdGFEb0NvTW9KIiwidHBjZyI6IlkifSwiLDQwNDA3LDQwNTg0NSw0MDU3MCw0MDQwNCw0MDQyNCw0MDQxMiw0MDQ4Miw0MDU4NDYsNDA0NDQsNDA0MTksNDA1ODQ4LDQwNDc4LDQwNDIyLDQwNTc5OSw0MDU4NDksNDA1ODUwLDQwNDE0LDQwNDg3LDQwNTg1Miw0MDQ4OSw0MDQ1Niw0MDU4NTMsIjp7ImlkIjoiMTEiLCJuYW1lIjoiSWRlYSIsInRwY2ciOiJZIn19";
	/**
	 * Always null, so getCACHE_PRODUCTS always returns null and callers must cope with a missing
	 * value.
	 */
	private static final String CACHE_PRODUCTS = null;


	private final  String proxy = "http://www.gameproxy.example";
	private final  int gameId = 4491;
	private final  int serviceProvider = 19;
	/**
	 * The L suffix is required because this value is far above the int maximum of 2147483647.
	 */
	private final  long sessionId = 160906113421100003L;
	private final  int channelId = 25;

	private final  String title = "AquaMotoRacing2_apk_9Gms";
	private final  String moreLink = "http://android.oms.apps.opera.com/en_us/?vendor_id=YOUR_VENDOR_ID";
	private final  String moreLinkName = "More Game";
	private final  int themeId = 8;
	private final  String theme_name = "Playizzon";
	/**
	 * A single-character flag; getIscustomsetting returns the same 'D' as its own literal.
	 */
	private final  char iscustomsetting = 'D';
	private final  String header_face_font = "DEFAULT";
	/**
	 * Font style and size values are kept as numeric strings, not ints, so a caller needing a
	 * number must parse them, for example "25" to 25.
	 */
	private final  String header_style_font = "1";
	private final  String header_size_font = "25";
	/**
	 * Colour values in this class are six hex-digit strings without a leading '#'.
	 */
	private final  String headerbgclr = "135AB0";
	private final  String headfontcolor = "FFFFFF";
	private final  String headerText = "Playizzon";
	private final  char isheaderimg = 'N';
	private final  String menu_face_font = "DEFAULT";
	private final  String menu_style_font = "0";
	private final  String menu_size_font = "20";
	private final  String menufontclr = "000000";
	private final  String footer_face_font = "DEFAULT";
	private final  String footer_style_font = "1";
	private final  String footer_size_font = "25";
	private final  String footerbgclr = "135AB0";
	private final  String footfontcolor = "FFFFFF";
	/**
	 * getFooterText returns this same text as a literal.
	 */
	private final  String footerText = "2015 copyright year";
	private final  String canvasbgc = "FFFFFF";
	private final  String selectbarclr = "CCCCCC";
	private final  String selectfontclr = "B3562E";
	private final  String nonselectbarclr = "BEBEBE";
	/**
	 * Width and height are both 20; getaWidth and getaHeight return their own literal 20, not
	 * these fields.
	 */
	private final  int aWidth = 20;
	private final  int aHeight = 20;
	/**
	 * headerImg and footerImg are null, and their getters read the fields directly, so both return
	 * null.
	 */
	private final  String headerImg = null;
	private final  String footerImg = null;
	private final  String descr_bgclr = "FFF6D4";
	private final  String descr_fontcolor = "808080";
	private final  String descr_face_font = "DEFAULT";
	private final  String descr_style_font = "2";
	private final  String descr_size_font = "15";
	
	private final  String targetActivityName = "com.dalnenex.aquamotoracing.MainActivity";
	
	/**
	 * isCache does not read this field; it returns its own literal false.
	 */
	private final  boolean cache = false;
	
	/**
	 * @return the IMSI
	 */
	public static String getIMSI() {
		return IMSI;
	}

	/**
	 * @return the CACHE_PRODUCTS
	 */
	public static String getCACHE_PRODUCTS() {
		return CACHE_PRODUCTS;
	}

	/**
	 * @return the cache
	 */
	public boolean isCache() {
		// Returns the constant false rather than the field, so editing cache alone leaves this
		// result unchanged.
		return false;
	}

	/**
	 * @return the targetActivityName
	 */
	public String getTargetActivityName() {
		// Literal copy of targetActivityName; keep both in step when changing either.
		return "com.dalnenex.aquamotoracing.MainActivity";
	}

	/**
	 * @return the gameId
	 */
	public int getGameId() {
		return 4491;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return "AquaMotoRacing2_apk_9Gms";
	}

	/**
	 * @return the serviceProvider
	 */
	public int getServiceProvider() {
		return 19;
	}

	/**
	 * @return the sessionId
	 */
	public long getSessionId() {
		// Literal copy of sessionId; toString reaches it through this getter, so changing only the
		// field would not change the output.
		return 160906113421100003L;
	}

	/**
	 * @return the channelId
	 */
	public int getChannelId() {
		return 25;
	}

	/**
	 * @return the proxy
	 */
	public String getProxy() {
		return "http://www.gameproxy.example";
	}

	/**
	 * @return the moreLinkName
	 */
	public String getMoreLinkName() {
		return "More Game";
	}

	/**
	 * @return the moreLink
	 */
	public String getMoreLink() {
		return "http://android.oms.apps.opera.com/en_us/?vendor_id=YOUR_VENDOR_ID";
	}

	/**
	 * <pre>
	 * return String
	 * gameId:{userGameId}|title:{titleOfTheGame}|serviceProvider:{serviceProvider}|sessionId:{sessionId}|
	 * channelId:{channelId}|proxy:{proxyToUse}|moreLinkName:{moreLinkTxt}|moreLink:{moreLinkUrl}
	 * </pre>
	 **/
	@Override
	public String toString()
	{
		// Each pair is appended as key:value with a trailing '|', except the final moreLink pair,
		// giving eight pairs and seven separators. For example, the result begins
		// "gameId:4491|title:AquaMotoRacing2_apk_9Gms|serviceProvider:19|". Values are not
		// escaped, so a value containing '|' or ':' would make the string split differently.
		StringBuilder data = new StringBuilder();
		data.append("gameId:"+getGameId()+"|");
		data.append("title:"+getTitle()+"|");
		data.append("serviceProvider:"+getServiceProvider()+"|");
		// The long is appended in decimal form, 160906113421100003, without any suffix.
		data.append("sessionId:"+getSessionId()+"|");
		data.append("channelId:"+getChannelId()+"|");
		data.append("proxy:"+getProxy()+"|");
		data.append("moreLinkName:"+getMoreLinkName()+"|");
		// Has no trailing '|', so splitting the result on '|' yields exactly eight pieces.
		data.append("moreLink:"+getMoreLink());
		return data.toString();
	}

	/**
	 * @return the themeId
	 */
	public int getThemeId() {
		// Returns 8 as a literal, matching the themeId field's initializer.
		return 8;
	}

	/**
	 * @return the theme_name
	 */
	public String getTheme_name() {
		return "Playizzon";
	}

	/**
	 * @return the iscustomsetting
	 */
	public char getIscustomsetting() {
		return 'D';
	}

	/**
	 * @return the header_face_font
	 */
	public String getHeader_face_font() {
		return "DEFAULT";
	}

	/**
	 * @return the header_style_font
	 */
	public String getHeader_style_font() {
		return "1";
	}

	/**
	 * @return the header_size_font
	 */
	public String getHeader_size_font() {
		return "25";
	}

	/**
	 * @return the headerbgclr
	 */
	public String getHeaderbgclr() {
		return "135AB0";
	}

	/**
	 * @return the headfontcolor
	 */
	public String getHeadfontcolor() {
		return "FFFFFF";
	}

	/**
	 * @return the headerText
	 */
	public String getHeaderText() {
		return "Playizzon";
	}

	/**
	 * @return the isheaderimg
	 */
	public char getIsheaderimg() {
		// Returns 'N' as a literal, matching isheaderimg.
		return 'N';
	}

	/**
	 * @return the menu_face_font
	 */
	public String getMenu_face_font() {
		return "DEFAULT";
	}

	/**
	 * @return the menu_style_font
	 */
	public String getMenu_style_font() {
		return "0";
	}

	/**
	 * @return the menu_size_font
	 */
	public String getMenu_size_font() {
		return "20";
	}

	/**
	 * @return the menufontclr
	 */
	public String getMenufontclr() {
		return "000000";
	}

	/**
	 * @return the footer_face_font
	 */
	public String getFooter_face_font() {
		return "DEFAULT";
	}

	/**
	 * @return the footer_style_font
	 */
	public String getFooter_style_font() {
		return "1";
	}

	/**
	 * @return the footer_size_font
	 */
	public String getFooter_size_font() {
		return "25";
	}

	/**
	 * @return the footerbgclr
	 */
	public String getFooterbgclr() {
		return "135AB0";
	}

	/**
	 * @return the footfontcolor
	 */
	public String getFootfontcolor() {
		return "FFFFFF";
	}

	/**
	 * @return the footerText
	 */
	public String getFooterText() {
		return "2015 copyright year";
	}

	/**
	 * @return the canvasbgc
	 */
	public String getCanvasbgc() {
		return "FFFFFF";
	}

	/**
	 * @return the selectbarclr
	 */
	public String getSelectbarclr() {
		return "CCCCCC";
	}

	/**
	 * @return the selectfontclr
	 */
	public String getSelectfontclr() {
		return "B3562E";
	}

	/**
	 * @return the nonselectbarclr
	 */
	public String getNonselectbarclr() {
		return "BEBEBE";
	}

	/**
	 * @return the aWidth
	 */
	public int getaWidth() {
		return 20;
	}

	/**
	 * @return the aHeight
	 */
	public int getaHeight() {
		return 20;
	}

	/**
	 * @return the headerImg
	 */
	public String getHeaderImg() {
		// Unlike the surrounding getters, this reads the field, so it returns null.
		return headerImg;
	}

	/**
	 * @return the footerImg
	 */
	public String getFooterImg() {
		// Reads the footerImg field and so returns null.
		return footerImg;
	}

	/**
	 * @return the descr_bgclr
	 */
	public String getDescr_bgclr() {
		return "FFF6D4";
	}

	/**
	 * @return the descr_fontcolor
	 */
	public String getDescr_fontcolor() {
		return "808080";
	}

	/**
	 * @return the descr_face_font
	 */
	public String getDescr_face_font() {
		return "DEFAULT";
	}

	/**
	 * @return the descr_style_font
	 */
	public String getDescr_style_font() {
		return "2";
	}

	/**
	 * @return the descr_size_font
	 */
	public String getDescr_size_font() {
		// Returns "15" as a string; parse it before any numeric use.
		return "15";
	}

	

}
