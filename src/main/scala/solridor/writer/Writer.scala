package solridor.writer

import com.iteration3.smile.Jsonable
import com.iteration3.smile.domain.command.CommandFailed
import play.api.libs.concurrent.Execution.Implicits.defaultContext
import play.api.libs.json._
import play.api.mvc.{Action, BodyParsers, EssentialAction}
import play.api.mvc.Results.{BadRequest, Ok}
import scala.concurrent.Future

/**
 * A writer route: the JSON body read as the command's input (a bad body answers 400 with its
 * errors), then the command run; its output answers as JSON (a refused …IfPossible form as null),
 * a refused command 400 with its failed constraints and their messages.
 */
object Writer {
  def apply[I: Reads](run: I => Future[Any]): EssentialAction = Action.async(BodyParsers.parse.tolerantJson) { request =>
    request.body.validate[I].fold(errors => Future.successful(BadRequest(JsError.toFlatJson(errors))),
      input => run(input).map(output => Ok(json(output))).recover { case e: CommandFailed => BadRequest(Json.toJson(e.failures)) })
  }

  private def json(output: Any): JsValue = output match {
    case o: Jsonable => o.toJson
    case o: Option[_] => o.fold[JsValue](JsNull)(json)
  }

  /** A field the body may leave out, for an input's default. */
  def or[T: Reads](path: JsPath, default: T): Reads[T] = path.readNullable[T].map(_.getOrElse(default))
}
