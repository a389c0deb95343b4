package com.pribedex.engine.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pribedex.WebTestSupport;
import com.pribedex.engine.comment.dao.CommentDAO;
import com.pribedex.engine.comment.vo.CommentVO;

import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class CommentActionTest {

	@BeforeClass
	public static void start() throws Exception {
		WebTestSupport.start();
	}

	@Test
	public void aSignedInUserCommentsAndFindsTheComment() throws Exception {
		WebTestSupport web = new WebTestSupport();
		String page = web.post("/comment/comment.do", "method", "addComment", "objId", "CM_OBJ1", "commentType", "2", "commentDesc", "zqcomment nobody");
		// Without sign-in, the add is refused with a message.
		assertTrue(page.contains("<td id=\"CURR_MESSAGE\">无法获得用户信息，请重新登陆！</td>"));

		web.post("/signIn", "userId", "cm_user", "roleId", "1");
		// The apostrophe is stored as written and shown escaped as &#039;.
		page = web.post("/comment/comment.do", "method", "addComment", "objId", "CM_OBJ1", "commentType", "2", "commentDesc", "zqcomment isn't it late?");
		assertTrue(page.contains("<td id=\"CURR_MESSAGE\">The operation succeeded.</td>"));
		page = web.post("/comment/comment.do", "method", "search", "searchKey", "zqcomment");
		assertTrue(page.contains("datas (1)") && page.contains("cm_user") && page.contains("zqcomment isn&#039;t it late?"));
		assertTrue(web.post("/comment/comment.do", "method", "search", "searchKey", "zq no such comment").contains("datas (0)"));
	}

	@Test
	public void theCommentsOfAnObjectAndOfAQuestion() throws Exception {
		CommentDAO dao = new CommentDAO();
		CommentVO vo = new CommentVO();
		vo.setCommentObjId("CM_OBJ2");
		vo.setCommentTypeId("2");
		vo.setEditor("cm_user");
		vo.setCommentDesc("zqcomment question");
		assertEquals(1, dao.addComment(vo));
		// Comments dated before the given time are listed. A far-off date keeps every comment, and
		// 1971 keeps none.
		List rows = dao.getCommentListByObj("CM_OBJ2", "2999-12-31 00:00:00");
		String questionId = (String) ((HashMap) rows.get(0)).get("COMMENT_ID");
		assertEquals("CM_OBJ2", dao.getCommentInfo(questionId).getCommentObjId());

		// An answer is a type 3 comment whose object is the question's COMMENT_ID.
		vo.setCommentObjId(questionId);
		vo.setCommentTypeId("3");
		vo.setCommentDesc("zqcomment answer");
		dao.addComment(vo);
		assertEquals(2, dao.getCommentListByObj(questionId, "600", "2999-12-31 00:00:00").size());
		assertEquals(1, dao.getCommentListByObj(questionId, "303", "2999-12-31 00:00:00").size());
		assertEquals(0, dao.getCommentListByObj("CM_OBJ2", "1971-01-01 00:00:00").size());
	}
}
