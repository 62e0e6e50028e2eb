/*
 * Carries an access token and its token type as two plain string fields.
 */
package com.mivebex.voicetv.Twitter_Feeds;

public class Authenticated {
String access_token;
String token_type;
}
