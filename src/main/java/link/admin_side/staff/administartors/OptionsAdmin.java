/*
 * Holds one administrator's permission options: twelve groups kept as untyped objects and
 * converted to string lists by JsonUtils.getRightList on each getter call, plus a start page
 * string. It mirrors AdminManageDto.AdminOptionsDto field for field, but it also implements
 * Serializable and adds startpage and a toString. Setters store the given list reference, and
 * getters convert on demand without writing the result back.
 */
package link.admin_side.staff.administartors;

import java.io.Serializable;
import java.util.List;

import link.general.utils.JsonUtils;

/**
 * Because the class is Serializable, every value held in the Object fields must itself be
 * serialisable when an instance is written out.
 */
public class OptionsAdmin implements Serializable {
    private Object system;
    private Object manage;
    private Object setting;
    private Object daily;
    private Object children;
    private Object parents;
    private Object staff;
    private Object progress;
    private Object medical;
    private Object legal;
    private Object galleries;
    private Object communicate;
    /**
     * startpage is the only plain String field and is returned without any conversion.
     */
    private String startpage;


    /**
     * The conversion runs on every call and nothing is cached, so repeated reads repeat the work
     * of getRightList.
     */
    public List<String> getSystem() {
        return JsonUtils.getRightList(this.system);
    }

    /**
     * The setter accepts a List<String>, but the field is Object, so anything that writes the
     * field directly can leave another shape there; every getter passes the value through
     * getRightList.
     */
    public void setSystem(List<String> system) {
        this.system = system;
    }

    public List<String> getManage() {
        return JsonUtils.getRightList(this.manage);
    }

    public void setManage(List<String> manage) {
        this.manage = manage;
    }

    public List<String> getSetting() {
        return JsonUtils.getRightList(this.setting);
    }

    public void setSetting(List<String> setting) {
        this.setting = setting;
    }

    public List<String> getDaily() {
        return JsonUtils.getRightList(this.daily);
    }

    public void setDaily(List<String> daily) {
        this.daily = daily;
    }

    public List<String> getChildren() {
        return JsonUtils.getRightList(this.children);
    }

    public void setChildren(List<String> children) {
        this.children = children;
    }

    public List<String> getParents() {
        return JsonUtils.getRightList(this.parents);
    }

    public void setParents(List<String> parents) {
        this.parents = parents;
    }

    public List<String> getStaff() {
        return JsonUtils.getRightList(this.staff);
    }

    public void setStaff(List<String> staff) {
        this.staff = staff;
    }

    public List<String> getProgress() {

        return JsonUtils.getRightList(this.progress);
    }

    public void setProgress(List<String> progress) {
        this.progress = progress;
    }

    public List<String> getMedical() {
        return JsonUtils.getRightList(this.medical);
    }

    public void setMedical(List<String> medical) {
        this.medical = medical;
    }

    public List<String> getLegal() {
        return JsonUtils.getRightList(this.legal);
    }

    public void setLegal(List<String> legal) {
        this.legal = legal;
    }

    public List<String> getGalleries() {
        return JsonUtils.getRightList(this.galleries);
    }

    public void setGalleries(List<String> galleries) {
        this.galleries = galleries;
    }

    public List<String> getCommunicate() {
        return JsonUtils.getRightList(this.communicate);
    }

    public void setCommunicate(List<String> communicate) {
        this.communicate = communicate;
    }

    public String getStartpage() {
        return startpage;
    }

    public void setStartpage(String startpage) {
        this.startpage = startpage;
    }


    /**
     * Builds the text by calling each getter, so it shows the converted lists that callers see
     * rather than the raw field values. startpage is wrapped in quotes and prints as 'null' when
     * unset.
     */
    @Override
    public String toString() {
        return "OptionsAdmin{" +
                "system=" + this.getSystem() +
                ", manage=" + this.getManage() +
                ", setting=" + this.getSetting() +
                ", daily=" + this.getDaily() +
                ", children=" + this.getChildren() +
                ", parents=" + this.getParents() +
                ", staff=" + this.getStaff() +
                ", progress=" + this.getProgress() +
                ", medical=" + this.getMedical() +
                ", legal=" + this.getLegal() +
                ", galleries=" + this.getGalleries() +
                ", communicate=" + this.getCommunicate() +
                ", startpage='" + startpage + '\'' +
                '}';
    }
}
