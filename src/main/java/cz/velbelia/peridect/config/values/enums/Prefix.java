/*
 * Gives each kind of configuration item a DecimalFormat used to build its identifiers. Every
 * constant reads its pattern from UIManager once, when the enum is first loaded. The Prefix keys
 * must therefore be present in UIManager before any Prefix is touched. formatId and getFormat both
 * use that single format instance.
 */
package cz.velbelia.peridect.config.values.enums;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.UIManager;

/**
 * Prefixy vstupů/výstupů. Slouží k tvorbě id položek
 * v jazyce konfigurace.
 * 
 * Každý prefix obsahuje i jeho formát, poskytuje metody k formátování.
 * 
 *
 */
public enum Prefix {
	NONE(UIManager.getString("Prefix.None")),
	
	AGREGATION_PREALARM(UIManager.getString("Prefix.Prealarm")),
	
	AGREGATION_ALARM1(UIManager.getString("Prefix.Alarm")),
	
	AGREGATION_ALARM2(UIManager.getString("Prefix.Alarm2")),
	
	CAMERA(UIManager.getString("Prefix.Camera")),
	
	DETECTOR(UIManager.getString("Prefix.Detector")),
	
	INPUT(UIManager.getString("Prefix.Input")),
	
	OUTPUT(UIManager.getString("Prefix.Output")),
	
	LOGICAL(UIManager.getString("Prefix.Logical")),
	
	MODULE(UIManager.getString("Prefix.Module")),
	
	EVAL(UIManager.getString("Prefix.Eval")),
	
	SEGMENT(UIManager.getString("Prefix.Segment")),
	
	STATUS(UIManager.getString("Prefix.Status")),
	
	TEXT(UIManager.getString("Prefix.Text")),
	
	LMINPUT(UIManager.getString("Prefix.Lip")),
	
	DSP(UIManager.getString("Prefix.Dsp"));
	
	
	private final DecimalFormat format;
	
	Prefix(String format) {
		this.format = new DecimalFormat(format);
	}
	
	public String formatId(int id) {
		return format.format(id);
	}
	
	public NumberFormat getFormat() {
		return format;
	}
}
