package com.obrazo.reception.model.response;

import org.simpleframework.xml.Root;

/**
 * Check-login result. Only the class name is used: it names the result extra of
 * CheckLoginCommand, whose content is the central model's CentralCheckLoginResponse.
 */
@Root(strict = false)
public class CheckLoginResponse {
}
