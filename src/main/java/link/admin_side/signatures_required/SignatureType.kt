package link.admin_side.signatures_required

/**
 * The kinds of required signature, each with the type string the server sends in a signature item.
 */
enum class SignatureType(val apiValue: String) {
    /**
     * Match server items by apiValue, not by constant name: several differ, e.g. existingInjury is
     * "existing_injury".
     */
    `contract`("contract"),
    accident("accident"),
    incident("incident"),
    existingInjury("existing_injury"),
    policy("policy"),
    permission("permission"),
    shortTerm("short_term"),
    longTerm("long_term"),
    generalSignature("general_signature"),
    questionnaire("questionnaire"),
    leavingChild("leaving_child"),
    authorizedPerson("authorized_person"),
    attendanceRegister("attendance_register"),
    twoYearCheck("two_year_check")
}
