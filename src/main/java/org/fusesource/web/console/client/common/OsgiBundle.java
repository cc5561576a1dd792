/*
 * Holds the details of one OSGi bundle for the browser. It is filled through setters after the
 * no-argument constructor, with no constructor that takes values. Every field, including the id
 * and the last-modified time, is kept as a String, so no parsing or formatting happens here, and
 * any field left unset reads back as null. The underscored names such as manifest_version and
 * export_package keep their underscores in their getters and setters.
 */
package org.fusesource.web.console.client.common;

import java.io.Serializable;

/**
 * Describes an OSGi bundle: its id, state and main manifest headers, all as text
 */
public class OsgiBundle implements Serializable {
    /**
     * Text rather than a number, so two ids compare as strings; for example "10" sorts before "9".
     */
    private String id;
    /**
     * Kept as text rather than a date; nothing here checks its form.
     */
    private String lastModified;
    private String location;
    private String state;
    private String name;
    private String version;
    private String activator;
    private String category;
    private String copyright;
    private String description;
    private String manifest_version;
    private String vendor;
    /**
     * Holds the whole export header as one string; nothing here splits it into separate packages.
     */
    private String export_package;

    public OsgiBundle() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getActivator() {
        return activator;
    }

    public void setActivator(String activator) {
        this.activator = activator;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getManifest_version() {
        return manifest_version;
    }

    public void setManifest_version(String manifest_version) {
        this.manifest_version = manifest_version;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getExport_package() {
        return export_package;
    }

    public void setExport_package(String export_package) {
        this.export_package = export_package;
    }
}
