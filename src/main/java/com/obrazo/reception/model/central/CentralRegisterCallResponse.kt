package com.obrazo.reception.model.central

/**
 * Read only to check that the call succeeded; nothing in the body is used.
 */
class CentralRegisterCallResponse
