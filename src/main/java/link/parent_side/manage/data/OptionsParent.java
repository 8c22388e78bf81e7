/*
 * Holds one string per parent-side section, all public and unset until something fills them;
 * Serializable lets the whole set travel through Java serialization, and toString prints each
 * section name with its value.
 */
package link.parent_side.manage.data;

import java.io.Serializable;

public class OptionsParent implements Serializable {

    public String status,diaries,progress,observations,nextsteps,gallery,policies,permissions,register,bookkeeping,communicate;
    public String meal_planning,calendar,medical,questionnaires,contracts,risk_assessments,short_term_planning;
    public String nappies,bottles,sleeps,suncream,notes,livefeed,starting,temperatures,general_signature;

    @Override
    public String toString() {
        // Prints one name-value pair per line in field order, with unset fields printed as null;
        // the labels for suncream and general_signature read sun_cream and general_signatures
        // rather than the field names.
        return "status "+status+'\n'+" diaries "+diaries+'\n'+" progress "+progress+'\n'+
                " observations "+observations+'\n'+" nextsteps "+nextsteps+'\n'+" gallery "+gallery+'\n'+" policies "+policies+'\n'+" permissions "+permissions+'\n'+
                " register "+register+'\n'+" bookkeeping "+bookkeeping+'\n'+" communicate "+communicate+'\n'+
                " meal_planning "+meal_planning+'\n'+" calendar "+calendar+'\n'+" medical "+medical+'\n'+
                " questionnaires "+questionnaires+'\n'+" contracts "+contracts+'\n'+" risk_assessments "+risk_assessments+'\n'+" short_term_planning "+short_term_planning+'\n'+
                " nappies "+nappies+'\n'+" bottles "+bottles+'\n'+" sleeps "+sleeps+'\n'+" sun_cream "+suncream+'\n'+" notes "+notes+'\n'+
                " livefeed "+livefeed+'\n'+" starting "+starting+'\n'+" temperatures "+temperatures+'\n'+" general_signatures "+general_signature;
    }
}
