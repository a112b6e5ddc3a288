// Stand-in for the outside framework's saga type (communication between aggregate roots).
package com.iteration3.smile.domain.saga

trait Saga
