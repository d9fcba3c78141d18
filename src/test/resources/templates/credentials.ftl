<Call user="${.data_model["packSettings/user/value()"]}" id="${.data_model["/applicant/nationalId/value()"]}"/>
