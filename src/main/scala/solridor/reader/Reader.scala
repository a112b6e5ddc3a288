package solridor.reader

import com.iteration3.Smile
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.kplay.action.Action
import com.iteration3.smile.utils.MapUtil
import play.api.libs.json.{JsValue, Reads}
import play.api.mvc.EssentialAction
import scala.reflect.ClassTag

/**
 * A reader route that no view defines, run as the views run: the query string read as its input,
 * its ref from the injector, its constraints (a failed one answers "failed:" and its key), then
 * the handler's JSON.
 */
object Reader {
  def apply[I: Reads, R: ClassTag](constraints: (I, R) => Map[String, Boolean])(handler: (I, R) => JsValue): EssentialAction =
    Action.serve[I, R](play.api.mvc.Action)(data => MapUtil.toJson(data).validate[I], (_, _) => Smile.grab[R], { (input, ref) =>
      val checked = constraints(input, ref)
      ConstraintsChecker.checkConstraints(checked, checked.map { case (key, _) => key -> ("failed:" + key) })
    })((_, input, ref) => handler(input, ref))
}
