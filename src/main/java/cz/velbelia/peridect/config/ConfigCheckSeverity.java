/*
 * Orders config-check messages from least to most serious: notice, warning, error.
 */
package cz.velbelia.peridect.config;

public enum ConfigCheckSeverity {

  NOTICE, WARNING, ERROR;
}
