/*
 * Camera device that extends the base device record with credentials, an ONVIF profile, a home
 * position and a home timeout. writeTo appends these after the base record. check adds only
 * warnings, so its result equals the base check. The home position and timeout are expected to be
 * set together.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;

import java.io.IOException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "device")
public class DeviceCamera extends Device {
	public static final int USERNAME_LENGTH_MAX = 16;
	public static final int PASSWORD_LENGTH_MAX = 16;
	public static final int PROFILE_LENGTH_MAX = 16;

	@Attribute(required=false)
	private String username;
	@Attribute(required=false)
	private String password;
	@Attribute(required=false)
	private String profile; // pouze ONVIF
	@Attribute(required=false)
	private Integer home;
	@Attribute(required=false)
	private Integer homeTimeout;

	{
		username = "";
		password = "";
		profile = "";
		home = 0;
		homeTimeout = 0;
	}
	
	@Override
	public void writeTo(LEDataOutputStream out) throws IOException {
		// The base fields come first; the camera fields follow at fixed offsets.
		super.writeTo(out);
		out.writeString(username, USERNAME_LENGTH_MAX);
		out.writeString(password, PASSWORD_LENGTH_MAX);
		out.writeString(profile, PROFILE_LENGTH_MAX);
		// One zero byte precedes home, and two zero bytes end the record, keeping its fixed size.
		out.writeByte(0);
		// home is written as a single byte.
		out.writeByte(home);
		out.writeShort(homeTimeout);
		out.write(new byte[2]);
	}
	
	protected boolean isProfile() {
		return profile != null && !profile.isEmpty();
	}
	
	@Override
	public boolean check(ConfigChecker cb) {
		boolean result = super.check(cb);
		// A profile is only expected for ONVIF; other protocols skip this warning.
		switch (getProtocol()) {
			case ONVIF:
				if (!isProfile()) {
					cb.warning("Config.Camera.ONVIF.MissingProfile");
				}
				break;
			default:
				break;
		}
		// Each value of home and homeTimeout without the other gets a warning; 0 means unset for
		// both.
		if (home > 0 && homeTimeout == 0) {
			cb.warning("Config.Camera.HomeTimeoutNotSet");
		}
		if (homeTimeout > 0 && home == 0) {
			cb.warning("Config.Camera.HomeTimeoutSetButHomePosition");
		}
		return result;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		// Unlike the numeric setters, null is stored as given here and in the other string
		// setters.
		this.username = username;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getProfile() {
		return profile;
	}
	
	public void setProfile(String profile) {
		this.profile = profile;
	}
	
	public Integer getHome() {
		return home;
	}
	
	public void setHome(Integer home) {
		this.home = (home == null) ? 0 : home;
	}
	
	public Integer getHomeTimeout() {
		return homeTimeout;
	}
	
	public void setHomeTimeout(Integer homeTimeout) {
		this.homeTimeout = (homeTimeout == null) ? 0 : homeTimeout;
	}
}
