/*
 * Declares the accident screen's view calls, each passing an error or result string and one also
 * passing a child and an accident item; the annotation makes every call use
 * AddToEndSingleStrategy.
 */
package link.admin_side.medical.medical_sections.accident;

import link.admin_side.children.data.Child;
import link.admin_side.medical.medical_sections.BaseMedicalSectionOverviewView;
import link.admin_side.medical.medical_sections.data.Accident;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface AccidentMedicalOverviewView extends BaseMedicalSectionOverviewView {


    void showAccidentError(String error);

    void showAccidentResult(String result);

    void showDeleteError(String error);

    void showDeleteResult(String result);

    void showLocationError(String errorr);

    void showLocationResult(String result);

    void showAccidentViewError(String error);

    /**
     * isView, child and item travel with the result and are passed back unchanged when the call is
     * replayed.
     */
    void showAccidentViewResult(String result,boolean isView,Child child, Accident.AccidentItem item );

    void showCompleteCourseError(String error);

    void showCompleteCourseResult(String result);

}
