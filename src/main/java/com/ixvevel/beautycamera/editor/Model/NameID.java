package com.ixvevel.beautycamera.editor.Model;

public class NameID {
    int ID;
    String description;
    String name;
    int banner;

    /**
     * Arguments are ID, banner, then name. description is not set here and stays null until
     * setDescription is called.
     */
    public NameID(int ID, int banner, String name) {
        this.ID = ID;
        this.banner = banner;
        this.name = name;
    }

    public int getBanner() {
        return this.banner;
    }

    public String getDescription() {
        return this.description;
    }

    public int getID() {
        return this.ID;
    }

    public String getName() {
        return name;
    }

    public void setBanner(int banner2) {
        this.banner = banner2;
    }

    public void setDescription(String description2) {
        this.description = description2;
    }

    public void setID(int iD) {
        this.ID = iD;
    }

    public void setName(String name2) {
        this.name = name2;
    }
}
